/*
 * Modal list dialog that lets the user pick one subject for a level, and optionally for a group,
 * and hands back its key and display text through the MySQLChooserList interface. A caller passes
 * the level and group through setArgs, then calls prepare, which fills the embedded MySQLPanel
 * through HorSubject.prepareTable, and then shows the window. Pressing OK or firing the table's
 * own action stores the selected key and the first column of the row, then disposes the window.
 * After that the caller reads getId and getSelectedValue.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooserList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class FrmChooseSubject extends ModalWindow implements MySQLChooserList
{
    
    /**
     * Set by setArgs and read in prepare, so setArgs has to run first or the subject query
     * receives null filters.
     */
    private Integer levelId;
    private Integer groupId;

    /**
     * The chosen key and label stay null until a selection is read successfully.
     */
    private Integer id;
    private String value;
    private JLabel jLabel1;
    private JPanel jPanel2;
    private OkCancel okCancel1;
    private MySQLPanel tbl;
    
    public FrmChooseSubject(Window w, EndPoints ep) throws Exception
    {
        super(w, ep);
        this.initComponents();
        tbl.setButtons(false, false, false);
        tbl.setShowActiveBox(false);
        tbl.setShowCloseButton(false);
        tbl.setShowRowLabel(false);
        
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        okCancel1 = new OkCancel();
        tbl = new MySQLPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Seleccione un Elemento");

        jPanel2.setLayout(new GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(jLabel1.getFont().getStyle() & ~java.awt.Font.BOLD));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 8);
        jPanel2.add(jLabel1, gridBagConstraints);

        okCancel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okCancel1ActionPerformed(evt);
            }
        });
        jPanel2.add(okCancel1, new GridBagConstraints());

        tbl.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                tblActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                    .addComponent(tbl, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tbl, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void okCancel1ActionPerformed(ActionEvent evt)
    {
        try
        {
            // id is assigned before value, so if reading the row fails, id is already updated
            // while value keeps its old content. The exception goes to an error dialog and the
            // window stays open.
            id = tbl.getSelectedIntKey();
            value = tbl.getSelectedRow()[0].toString();
            dispose();
        }
        catch (Exception ex)
        {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void tblActionPerformed(ActionEvent evt)
    {
        // The table's action event is handled exactly like pressing OK.
        this.okCancel1ActionPerformed(evt);
    }

    @Override
    public Integer getId()
    {
        return id;
    }

    @Override
    public String getSelectedValue()
    {
        return value;
    }

    @Override
    public void prepare(Integer id, String label, String q, int width, int height, EndPoints ep) throws Exception {
        // Setting the preferred, maximum and minimum sizes to the same values pins the dialog at
        // width by height.
        this.setPreferredSize(new Dimension(width, height));
        this.setMaximumSize(new Dimension(width, height));
        this.setMinimumSize(new Dimension(width, height));
        
        // A group filter is passed only when one was given. Otherwise the subjects are limited by
        // level alone.
        if(groupId != null)
            new HorSubject().prepareTable(ep, tbl, levelId,groupId);
        else
            new HorSubject().prepareTable(ep, tbl, levelId);
            
        
        // This id is the parameter, which hides the field. When it is non-null, it preselects the
        // row with that key.
        if (id != null)
        {
            tbl.setSelectedIntKey(id);
        }
    }

    @Override
    public void prepare(String q, int width, int height, EndPoints ep) throws Exception {
        // Delegates without a preselected id, using the window's own ep() rather than the ep
        // argument, and then highlights the first row when the list has any rows.
        this.prepare(null, null, q, width, height, ep());
        if (tbl.getRowCount() > 0)
        {
            tbl.setSelectedIndex(0);
        }
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        
    }

    @Override
    public void showWindow()
    {
        this.setVisible(true);
    }

    @Override
    public void setArgs(Object... args) {
        // Arguments that are missing leave the earlier levelId or groupId unchanged. args[0] gives
        // the level and args[1] gives the group.
        if(args != null && args.length > 0)
            this.levelId = MySQLQuery.getAsInteger(args[0]);
        if(args != null && args.length > 1)
            this.groupId = MySQLQuery.getAsInteger(args[1]);
    }

    @Override
    public void setSorted(boolean sorted) {
       
    }

    @Override
    public boolean acceptNull() {
        // false tells the chooser that an empty selection is not an accepted result.
        return false;
    }
}
