/*
 * Maps rows of hor_teach_comp, each a description with a number of hours tied to a teacher, to
 * objects and back. Static builders produce the select, insert and update SQL that the instance
 * methods run, and getFromRow converts result rows whose last column is the id. prepareTable lists
 * one teacher's entries, getByLevel loads all entries of the teachers at a level by joining
 * hor_teacher, and toString returns an entry's description.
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

public class HorTeachComp extends MySQLDataClass {
    
    public int id;
    public int teacherId;
    public String description;
    public int hours;
    
        
    private static final String SEL_FLDS = "`teacher_id`, `description`, `hours`";
    private static final String SET_FLDS = "hor_teach_comp SET `teacher_id` = ?1, `description` = ?2, `hours` = ?3";
    private static final String TO_STR_FLDS = "description";
    
    /**
     * Placeholder indices follow SET_FLDS: teacher, description, hours.
     */
    private static void setFields(HorTeachComp obj, MySQLQuery q) {
        q.setParam(1, obj.teacherId);
        q.setParam(2, obj.description);
        q.setParam(3, obj.hours);
    }
    
    /**
     * Null or empty rows give null. Three fields are read by position and the id from the last
     * cell, so a four-column row of teacher, description, hours and id sets id from row[3].
     */
    public static HorTeachComp getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0) {
            return null;
        }
        HorTeachComp obj = new HorTeachComp();
        obj.teacherId = MySQLQuery.getAsInteger(row[0]);
        obj.description = MySQLQuery.getAsString(row[1]);
        obj.hours = MySQLQuery.getAsInteger(row[2]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }
    
    static public List<HorTeachComp> getByLevel(int levelId, EndPoints ep) throws Exception {
        // The id is qualified as hor_teach_comp.id because both joined tables have an id column,
        // and it stays last as getFromRow expects.
        Object[][] records =  new MySQLQuery("SELECT `teacher_id`, `description`, `hours`, hor_teach_comp.id FROM hor_teach_comp INNER JOIN hor_teacher t ON t.id = teacher_id WHERE t.level_id = " + levelId).getRecords(ep);
        return Stream.of(records).map(t -> {
            try {
                return getFromRow(t);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }).toList();
        
    }
    

    @Override
    public HorTeachComp select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        // Stores the generated key on the object so it can be updated or deleted afterwards.
        HorTeachComp obj = (HorTeachComp) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }
    
    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((HorTeachComp) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_teach_comp WHERE id = " + id;
    }
    
    public static String getInsertQuery(HorTeachComp obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    
    public static String getUpdateQuery(HorTeachComp obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        new MySQLQuery("DELETE FROM hor_teach_comp WHERE id = " + id).executeDelete(ep);
    }
    
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }
    
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
        // Only a non-null first argument, the teacher id, triggers the query and enables the
        // table; newest entries come first since rows sort by id descending.
        boolean pars =  args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        if (pars) {
            data = new MySQLQuery("SELECT id, description, hours FROM hor_teach_comp WHERE teacher_id = " + args[0] + " ORDER BY id DESC").getRecords(ep);
        }
        // Three column definitions for the three selected columns: id, description and hours.
        tab.setData(data, new MySQLCol[]{ new MySQLCol(MySQLCol.KEY), new MySQLCol(MySQLCol.TEXT, 100, "Descripción"), new MySQLCol(MySQLCol.INTEGER, 30, "Horas")});
        tab.setEnabled(pars);
    }
    
    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
    }//FIN DEL METODO prepareChooser.
    
    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        // Reads the first cell of the record, the description named by TO_STR_FLDS.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_teach_comp WHERE id = " + id).getRecord(ep)[0].toString();
    }
    
    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }//FIN DEL METODO getEnumOptions.
    
    
    
}
