/*
 * Maps hor_req rows, each linking a group, a subject, a number of hours and an optional teacher,
 * to HorReq objects. Reads use SEL_FIELDS with id appended at index 4, and writes fill the setFlds
 * placeholders through setFields. getByLevel loads the requirements of all of a level's groups
 * through a join with hor_group. copy replaces one group's requirements with another's, and
 * prepareTable lists one group's requirements with subject and teacher names.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.ArrayList;
import java.util.List;

public class HorReq extends MySQLDataClass {
    
    public int id;
    
    public int grpId;
    public int subId;
    public int hours;
    /**
     * Integer so it can be null; prepareTable's LEFT JOIN still lists requirements that have no
     * teacher.
     */
    public Integer teachId;
    
    /**
     * Columns are qualified with hor_req because getByLevel joins hor_group, which also has a
     * teach_id column and would otherwise make the name ambiguous.
     */
    private static final String SEL_FIELDS = "hor_req.`grp_id`, hor_req.`sub_id`, hor_req.`hours`, hor_req.`teach_id`";
    private static final String setFlds = "hor_req SET `grp_id` = ?1, `sub_id` = ?2, `hours` = ?3, `teach_id` = ?4";

    private static void setFields(HorReq obj, MySQLQuery q) {
        q.setParam(1, obj.grpId);
        q.setParam(2, obj.subId);
        q.setParam(3, obj.hours);
        q.setParam(4, obj.teachId);
    }
    
    @Override
    public HorReq select(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("SELECT " + SEL_FIELDS + ", id FROM hor_req WHERE id = " + id);
        return getFromRow(q.getRecord(ep));
    }

    /**
     * Takes id from the fixed index 4, so the row must hold exactly the SEL_FIELDS columns
     * followed by id.
     */
    public static HorReq getFromRow(Object[] row) throws Exception {
        HorReq obj = new HorReq();
        obj.grpId = MySQLQuery.getAsInteger(row[0]);
        obj.subId = MySQLQuery.getAsInteger(row[1]);
        obj.hours = MySQLQuery.getAsInteger(row[2]);
        obj.teachId = MySQLQuery.getAsInteger(row[3]);
        obj.id = MySQLQuery.getAsInteger(row[4]);
        return obj;
    }
    
    public static List<HorReq> getByLevel(int levelId, EndPoints ep) throws Exception {
        // The inner join keeps only requirements whose group exists and has the given level_id.
        MySQLQuery q = new MySQLQuery("SELECT " + SEL_FIELDS + ", hor_req.id FROM hor_req INNER JOIN hor_group g ON g.id = hor_req.grp_id WHERE g.level_id = " + levelId);
        Object[][] reqRecords = q.getRecords(ep);
        List<HorReq> clases = new ArrayList<>();
        for (Object[] row : reqRecords) {
            clases.add(getFromRow(row));
        }
        return clases;
    }
    
    public static void copy(int grpOrigId, int grpDestId, EndPoints ep) throws Exception {
        MySQLBatch mb = new MySQLBatch();
        // Destination rows are deleted first, then the origin's rows are inserted with grp_id
        // replaced by grpDestId, so the destination ends as a copy with new generated ids. With
        // equal ids, the delete empties the group and the insert then finds nothing to copy.
        mb.addQuery("DELETE FROM hor_req WHERE `grp_id` = " + grpDestId);
        mb.addQuery("INSERT INTO hor_req (`grp_id`, `sub_id`, `hours`, `teach_id`) "
                + "(SELECT " + grpDestId + ", `sub_id`, `hours`, `teach_id` FROM hor_req WHERE grp_id = " + grpOrigId + ")");
        mb.sendData(ep);
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorReq obj = (HorReq) pobj;
        MySQLQuery q = new MySQLQuery(getInsertQuery(obj));
        int nId = q.executeInsert(ep);
        obj.id = nId;
        return nId;
    }
    
    public static String getInsertQuery(HorReq obj) throws Exception {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + setFlds);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorReq obj = (HorReq) pobj;
        MySQLQuery q = new MySQLQuery("UPDATE " + setFlds + " WHERE id = " + obj.id);
        setFields(obj, q);
        q.executeUpdate(ep);
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("DELETE FROM hor_req WHERE id = " + id);
        q.executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
        // args[0] is a group id placed directly into the query. Without it, q stays null and the
        // table is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        String q = null;
        if (pars) {
            q = "SELECT hor_req.id, hor_subject.name, hor_subject.type, hor_teacher.name, hours "
                    + "FROM hor_req INNER JOIN hor_subject ON hor_subject.id = hor_req.sub_id "
                    + "LEFT JOIN hor_teacher ON hor_teacher.id = hor_req.teach_id "
                    + "WHERE hor_req.grp_id = " + args[0];
        }
        tab.setQuery(ep, q, new MySQLCol[]{
            new MySQLCol(MySQLCol.KEY),
            new MySQLCol(MySQLCol.TEXT, 75, "Materia"),
            new MySQLCol(MySQLCol.ENUM, 50, "Tipo", new HorSubject().getEnumOptions("type")),
            new MySQLCol(MySQLCol.TEXT, 75, "Profesor"),
            new MySQLCol(MySQLCol.INTEGER, 30, "Horas")
        });
        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }

}
