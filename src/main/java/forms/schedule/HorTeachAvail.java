/*
 * Maps rows of hor_teach_avail, one per teacher, weekday and time span with an available flag, to
 * objects and back. Static query builders produce the SQL that select, insert, update and delete
 * run through MySQLQuery, and getFromRow turns each result row back into an object. prepareTable
 * fills a grid with one teacher's Monday-to-Friday availability, joined to hor_span for the span
 * label, and getByLevel loads every availability row of the teachers at a level.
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

public class HorTeachAvail extends MySQLDataClass {
    public int id;
    public int teacherId;
    public int weekday;
    public int spanId;
    public boolean available;
    
    /**
     * Column order must match the indices read in getFromRow; select queries append id after these
     * so it lands last.
     */
    private static final String SEL_FLDS = "`teacher_id`, `weekday`, `span_id`, `available`";
    private static final String SET_FLDS = "hor_teach_avail SET `teacher_id` = ?1, `weekday` = ?2, `span_id` = ?3, `available` = ?4";
    private static final String TO_STR_FLDS = "CONCAT('Teacher: ', teacher_id, ' - Day: ', weekday, ' - Span: ', span_id)";
    
    /**
     * Binds the numbered placeholders of SET_FLDS by position, so one binding serves both insert
     * and update; indices must stay in step with SET_FLDS.
     */
    private static void setFields(HorTeachAvail obj, MySQLQuery q) {
        q.setParam(1, obj.teacherId);
        q.setParam(2, obj.weekday);
        q.setParam(3, obj.spanId);
        q.setParam(4, obj.available);
    }
    
    /**
     * Returns null for a null or empty row. The id comes from the last cell rather than a fixed
     * index: with the five-column row from getSelectQuery, id is read from row[4].
     */
    public static HorTeachAvail getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0) {
            return null;
        }
        HorTeachAvail obj = new HorTeachAvail();
        obj.teacherId = MySQLQuery.getAsInteger(row[0]);
        obj.weekday = MySQLQuery.getAsInteger(row[1]);
        obj.spanId = MySQLQuery.getAsInteger(row[2]);
        obj.available = MySQLQuery.getAsBoolean(row[3]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }
    

    @Override
    public HorTeachAvail select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorTeachAvail obj = (HorTeachAvail) pobj;
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }
    
    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((HorTeachAvail) pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_teach_avail WHERE id = " + id;
    }
    
    public static String getInsertQuery(HorTeachAvail obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    
    public static String getUpdateQuery(HorTeachAvail obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        new MySQLQuery("DELETE FROM hor_teach_avail WHERE id = " + id).executeDelete(ep);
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
            // Weekday numbers 0 to 4 become Spanish day names; the BETWEEN filter keeps other
            // values out, so the 'N/A' branch is not reached by rows shown here. Rows sort by day,
            // then span id.
            data = new MySQLQuery("SELECT a.id, CASE a.weekday " +
                                    "  WHEN 0 THEN 'Lunes' " +
                                    "  WHEN 1 THEN 'Martes' " +
                                    "  WHEN 2 THEN 'Miércoles' " +
                                    "  WHEN 3 THEN 'Jueves' " +
                                    "  WHEN 4 THEN 'Viernes' " +
                                    "  ELSE 'N/A' " +
                                    "END AS dia, s.label, a.available FROM hor_teach_avail a INNER JOIN hor_span s ON a.span_id = s.id " +
                                    "WHERE a.teacher_id = " + args[0] + " AND a.weekday BETWEEN 0 AND 4 ORDER BY a.weekday, s.id").getRecords(ep);
        }
        // One column definition per selected column: id, day name, span label and available flag.
        tab.setData(data, new MySQLCol[]{ new MySQLCol(MySQLCol.KEY), new MySQLCol(MySQLCol.TEXT, 80, "Día"),  new MySQLCol(MySQLCol.TEXT, 50, "Franja"), new MySQLCol(MySQLCol.BOOLEAN, 50, "Disponible")});
        tab.setEnabled(true);
    }
    
    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        throw new RuntimeException();
    }
    
    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        throw new RuntimeException();
    }
    
    @Override
    public String getEnumOptions(String fieldName) {
        throw new RuntimeException();
    }
    
    /**
     * Wraps each row conversion so the checked exception from getFromRow leaves the lambda as a
     * RuntimeException; the returned list is unmodifiable.
     */
    static public List<HorTeachAvail> getByLevel(int levelId, EndPoints ep) throws Exception {
        Object[][] records =  new MySQLQuery("SELECT `teacher_id`, `weekday`, `span_id`, `available`, t.id FROM hor_teacher t INNER JOIN hor_teach_avail a ON t.id = a.teacher_id WHERE t.level_id = " + levelId).getRecords(ep);
        return Stream.of(records).map(t -> {
            try {
                return getFromRow(t);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }).toList();
        
    }
    
}
