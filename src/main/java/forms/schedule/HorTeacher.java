/*
 * Maps rows of hor_teacher, a teacher with a level, a limit on afternoons and external and visible
 * flags, to objects and back. Static builders produce the SQL that select, insert, update and
 * delete run, and getFromRow reads result rows that end with the id. The class also fills a grid
 * of a level's teachers, filtered by visibility and marked by whether they have availability rows,
 * and configures choosers listing visible teachers, either all of them or one level's.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.List;
import java.util.stream.Stream;

public class HorTeacher extends MySQLDataClass {
    public int id;
    public int levelId;
    public String name;
    public int maxAfternoons;
    public boolean external;
    public boolean visible;
    
    /**
     * Selected in the same order getFromRow reads them; every select appends the id after these.
     */
    private static final String SEL_FLDS = "`level_id`, `name`, `max_afternoons`,`external`, `visible`";
    private static final String SET_FLDS = "hor_teacher SET `level_id` = ?1, `name` = ?2, `max_afternoons` = ?3,`external` = ?4, `visible` = ?5 ";
    private static final String TO_STR_FLDS = "name";
    
    /**
     * Binds parameters 1 to 5 in the order of SET_FLDS, shared by insert and update.
     */
    private static void setFields(HorTeacher obj, MySQLQuery q) {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.name);
        q.setParam(3, obj.maxAfternoons);
        q.setParam(4, obj.external);
        q.setParam(5, obj.visible);
    }
    
    /**
     * Returns null on a null or empty row; otherwise five fields are read by position and the id
     * from the last cell, so the six-column rows of getSelectQuery and getByLevel give id from
     * row[5].
     */
    public static HorTeacher getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0) {
            return null;
        }
        HorTeacher obj = new HorTeacher();
        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.name = MySQLQuery.getAsString(row[1]);
        obj.maxAfternoons = MySQLQuery.getAsInteger(row[2]);
        obj.external = MySQLQuery.getAsBoolean(row[3]);
        obj.visible = MySQLQuery.getAsBoolean(row[4]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }
    

    @Override
    public HorTeacher select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorTeacher obj = (HorTeacher) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }
    
    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((HorTeacher) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_teacher WHERE id = " + id;
    }
    
    public static String getInsertQuery(HorTeacher obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    
    public static String getUpdateQuery(HorTeacher obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        new MySQLQuery("DELETE FROM hor_teacher WHERE id = " + id).executeDelete(ep);
    }
    
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }
    
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
        boolean pars =  args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        if (pars) {
            // The correlated subquery yields true when the teacher has at least one
            // hor_teach_avail row, shown as the Disponib. column.
            data = new MySQLQuery("SELECT id, name, max_afternoons, external, (SELECT COUNT(*)> 0 FROM hor_teach_avail a WHERE a.teacher_id = hor_teacher.id)," +
                                  " visible FROM hor_teacher WHERE level_id = " + args[0] + " AND visible = " + (active ? "1" : "0") + " ORDER BY name ASC").getRecords(ep);
        }
        // Six column definitions matching the six selected columns in order.
        tab.setData(data, new MySQLCol[]{ new MySQLCol(MySQLCol.KEY), new MySQLCol(MySQLCol.TEXT, 50, "Nombre"), new MySQLCol(MySQLCol.INTEGER, 10, "Máx Tardes"), new MySQLCol(MySQLCol.BOOLEAN, 10, "Externo"), new MySQLCol(MySQLCol.BOOLEAN, 10, "Disponib."), new MySQLCol(MySQLCol.BOOLEAN, 10, "Visible")});
        tab.setEnabled(pars);
    }
    
    /**
     * Like prepareChooser but lists only visible teachers of the given level. The label query ends
     * at 'id = ', so an id must be appended before it can run.
     */
    public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT name FROM hor_teacher WHERE id = ");
        cmb.setListQuery("SELECT id, name FROM hor_teacher WHERE level_id = " + levelId + " AND visible");
        cmb.setEmptyLabel("[Seleccione un Profesor]");
        cmb.fireActionListeners();
    }
    
    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT name FROM hor_teacher WHERE id = ");
        cmb.setListQuery("SELECT id, name FROM hor_teacher WHERE visible;");
        cmb.setEmptyLabel("[Seleccione un Profesor]");
        cmb.fireActionListeners();
    }

    
    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_teacher WHERE id = " + id).getRecord(ep)[0].toString();
    }
    
    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }//FIN DEL METODO getEnumOptions.
    
    static public List<HorTeacher> getByLevel(int levelId, EndPoints ep) throws Exception {
        // Returns every teacher of the level, visible or not; the conversion wraps getFromRow's
        // checked exception in RuntimeException.
        Object[][] records =  new MySQLQuery("SELECT `level_id`, `name`, `max_afternoons`,`external`, `visible`, id FROM hor_teacher WHERE level_id = " + levelId).getRecords(ep);
        return Stream.of(records).map(t -> {
            try {
                return getFromRow(t);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }).toList();
        
    }
    
}
