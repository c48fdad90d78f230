/*
 * Compares, per subject, the hours a group requires with the number of schedule entries it already
 * has, and shows the result. The static helpers run in order: addQueries queues two grouped
 * queries on a MySQLMultiQuery, readQueries merges both results into sorted Sub records once the
 * multi-query has run, and prepareLabel sums them into a colored total. The constructor shows the
 * same Sub list as a table, marking each subject whose two counts differ.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.buttons.Close;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.MySQLTable;

import java.awt.Color;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class FrmCountGrpHours extends ModalWindow
{
    
    /**
     * req is the sum of hor_req.hours and prog is the count of hor_sched rows. The two are
     * compared directly as equal or not.
     */
    public static record Sub(int subId, String name, int req, int prog) {}
    
    /**
     * Both queries go onto the same multi-query. readQueries reads their results in this order, so
     * the required-hours query must stay first.
     */
    public static void addQueries(MySQLMultiQuery mq, int grpId)
    {
        mq.addQuery("SELECT s.id, s.`name`, SUM(r.hours) FROM hor_req r " +
                "INNER JOIN hor_subject s ON r.sub_id = s.id " +
                "WHERE r.grp_id = " + grpId + " GROUP BY s.id ");
        mq.addQuery("SELECT s.id, s.`name`, COUNT(*) FROM hor_sched r " +
                "INNER JOIN hor_subject s ON r.sub_id = s.id " +
                "WHERE r.grp_id = " + grpId + " GROUP BY r.sub_id");
    }
    
    public static List<Sub> readQueries(MySQLMultiQuery mq)
    {
        // The two getResult calls pick up the results in the order the queries were added: first
        // the required hours, then the scheduled counts.
        Object[][] reqs = mq.getResult();
        Object[][] progs = mq.getResult();
        // A set union of the subject ids keeps every subject that appears in either result, and
        // fills the missing side with 0.
        Set<Integer> ids = new HashSet<>();
        List<Integer> reqIds = Stream.of(reqs).map(row -> MySQLQuery.getAsInteger(row[0])).distinct().toList();
        List<Integer> progIds = Stream.of(progs).map(row -> MySQLQuery.getAsInteger(row[0])).distinct().toList();
        ids.addAll(reqIds);
        ids.addAll(progIds);
        List<Sub> rta = new ArrayList<>();
        // For each id, both results are scanned. For example, reqs {(3,"Math",4)} and progs
        // {(3,"Math",2),(5,"Art",1)} give Sub(3,Math,4,2) and Sub(5,Art,0,1).
        ids.forEach(id->{
            String name = "";
            int req = 0;
            int prog = 0;
            for(Object[] row: reqs)
            {
                if(MySQLQuery.getAsInteger(row[0]).intValue() == id.intValue())
                {
                    name = MySQLQuery.getAsString(row[1]);
                    req = MySQLQuery.getAsInteger(row[2]);
                }
            }
            for(Object[] row: progs)
            {
                if(MySQLQuery.getAsInteger(row[0]).intValue() == id.intValue())
                {
                    name = MySQLQuery.getAsString(row[1]);
                    prog = MySQLQuery.getAsInteger(row[2]);
                }
            }
            rta.add(new Sub(id, name, req, prog));
        });
        // Sorted by name with String.compareTo, which is case-sensitive, so uppercase names come
        // before lowercase ones.
        Collections.sort(rta, (o1, o2) -> o1.name.compareTo(o2.name));
        return rta;
    }
    
    public static void prepareLabel(List<Sub> subs, JLabel lbl)
    {
        // Subs (4 required, 2 scheduled) and (0 required, 1 scheduled) give "3/4 horas" and no
        // matches, so the label is red.
        int totalReq = 0;
        int totalProg = 0;
        int matches = 0;
        for(int i = 0; i<subs.size(); i++)
        {
            Sub sub = subs.get(i);
            totalProg += sub.prog;
            totalReq += sub.req;
            matches += sub.prog == sub.req?1:0;
        }
        lbl.setText(totalProg + "/" + totalReq + " horas");
        // Blue only when every subject matches. An empty list also counts as all matching (0 == 0)
        // and shows "0/0 horas" in blue.
        if(matches == subs.size())
            lbl.setForeground(Color.blue);
        else
            lbl.setForeground(Color.red);
        
    }
    
    public FrmCountGrpHours(Window w, EndPoints ep, int grpId, int levelId, List<Sub> subs) throws Exception
    {
        super(w, ep);
        this.initComponents();
        // Column 0 holds the subject id, column 1 the name, then the scheduled and required
        // values, in the same order as the MySQLCol specs below.
        Object[][] data = new Object[subs.size()][4];
        for(int i = 0; i<subs.size(); i++)
        {
            Sub s = subs.get(i);
            data[i][0] = s.subId;
            data[i][1] = s.name;
            // The same color applies to both numbers of a row: black when they match and red when
            // they differ.
            String color = s.req == s.prog?"#000000":"#FF0000";
            data[i][2] = "<html><body><font color = '" + color + "'>" + s.prog + "</font></body></html>";
            data[i][3] = "<html><body><font color = '" + color + "'>" + s.req + "</font></body></html>";
        }
        this.tab.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.KEY),
            new MySQLCol(MySQLCol.TEXT, 150, "Materia"),
            new MySQLCol(MySQLCol.TEXT, 50, "Hr Encontradas"),
            new MySQLCol(MySQLCol.TEXT, 50, "Hr Esperadas")
        });
        // This replaces the "Conductores" title set in initComponents.
        this.setTitle("Conteos");
    }
    
    private MySQLTable tab;
    private Close close1;

    private void initComponents() {

        tab = new MySQLTable();
        close1 = new Close();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Conductores");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tab, GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tab, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(close1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }
}
