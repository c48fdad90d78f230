/*
 * Maps hor_level rows to HorLevel objects and back in the same pattern as the group class. The
 * SEL_FLDS order with id appended last feeds getFromRow, and setFields fills the SET_FLDS
 * placeholders for both insert and update. Deleting a level first removes the schedules,
 * requirements, groups and teachers tied to it, then the level row itself. The table and chooser
 * select levels by their visible flag.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class HorLevel extends MySQLDataClass {
    
    public int id;
    
    public String name;
    public String label;
    public String footer;
    public boolean visible;
    
    /**
     * Order fixes getFromRow's indices: name 0, label 1, footer 2, visible 3, with id appended as
     * row[4].
     */
    private static final String SEL_FLDS = "`name`, `label`, `footer`, `visible`";
    private static final String SET_FLDS = "hor_level SET `name` = ?1, `label` = ?2, `footer` = ?3, `visible` = ?4";
    private static final String TO_STR_FLDS = "name";
    
    private static void setFields(HorLevel obj, MySQLQuery q) {
        q.setParam(1, obj.name);
        q.setParam(2, obj.label);
        q.setParam(3, obj.footer);
        q.setParam(4, obj.visible);
    }

    public static HorLevel getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0)
            return null;
        HorLevel obj = new HorLevel();
        obj.name = MySQLQuery.getAsString(row[0]);
        obj.label = MySQLQuery.getAsString(row[1]);
        obj.footer = MySQLQuery.getAsString(row[2]);
        obj.visible = MySQLQuery.getAsBoolean(row[3]);
        // The id is read from the last element, so any row with these four fields first and id
        // last works.
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorLevel select(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery(getSelectQuery(id));
        return getFromRow(q.getRecord(ep));
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorLevel obj = (HorLevel) pobj;
        MySQLQuery q = new MySQLQuery(getInsertQuery(obj));
        // The generated key is written into obj.id, so the caller's instance reflects the new row.
        int nId = q.executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorLevel obj = (HorLevel) pobj;
        MySQLQuery q = new MySQLQuery(getUpdateQuery(obj));
        q.executeUpdate(ep);
    }

    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_level WHERE id = " + id;
    }
    
    public static String getInsertQuery(HorLevel obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    
    public static String getUpdateQuery(HorLevel obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }
    
    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        // Schedule rows are removed first, found through their group's level. The inner select is
        // wrapped in a derived table because MySQL rejects a DELETE whose subquery reads the same
        // table directly; the derived table is materialized before rows are deleted.
        String q = "DELETE FROM hor_sched WHERE id IN "
                + "(SELECT * FROM "
                + "(SELECT s.id FROM hor_sched s INNER JOIN hor_group g ON s.grp_id = g.id AND g.level_id = ?1) "
                + "as l)";
        MySQLQuery delSch = new MySQLQuery(q);
        delSch.setParam(1, id);
        delSch.executeDelete(ep);

        // Requirements are found through their subject's level rather than their group's, using
        // the same derived-table wrapping.
        String q2 = "DELETE FROM hor_req WHERE id IN "
                + "(SELECT * FROM "
                + "(SELECT r.id FROM hor_req r INNER JOIN hor_subject s ON r.sub_id = s.id AND s.level_id = ?1) AS l)";
        MySQLQuery delRequirement = new MySQLQuery(q2);
        delRequirement.setParam(1, id);
        delRequirement.executeDelete(ep);

        // Groups and teachers are removed only after the schedule and requirement rows that
        // reference them, and the level row goes last.
        MySQLQuery delGroups = new MySQLQuery("DELETE FROM hor_group WHERE level_id = ?1");
        delGroups.setParam(1, id);
        delGroups.executeDelete(ep);

        MySQLQuery delTeachers = new MySQLQuery("DELETE FROM hor_teacher WHERE level_id = ?1");
        delTeachers.setParam(1, id);
        delTeachers.executeDelete(ep);

        MySQLQuery delLevel = new MySQLQuery("DELETE FROM hor_level WHERE id = ?1");
        delLevel.setParam(1, id);
        delLevel.executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
        // The active argument is compared against visible, so the default overload lists visible
        // levels. Rows hold id then name, matching the two column specs.
        String q = "SELECT id, name FROM hor_level WHERE visible = ?1 ORDER BY name ASC";
        MySQLQuery sel = new MySQLQuery(q);
        sel.setParam(1, active);
        Object[][] data = sel.getRecords(ep);
        tab.setData(data, new MySQLCol[]{new MySQLCol(MySQLCol.KEY),
            new MySQLCol(MySQLCol.TEXT, 50, "Nombre")
        });
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_level WHERE id = ");
        // Only visible levels are offered, regardless of any args.
        cmb.setListQuery("SELECT id, name FROM hor_level WHERE visible = 1");
        cmb.setEmptyLabel("[Seleccione un Nivel]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_level WHERE id = " + id);
        return q.getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
}
