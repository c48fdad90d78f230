/*
 * Maps rows of the hor_group table to HorGroup objects and back, and prepares the table and
 * chooser widgets that show groups. Reads use a SELECT whose columns follow SEL_FLDS with id
 * appended last, and getFromRow depends on that order. Writes build one SET clause from SET_FLDS
 * whose numbered placeholders setFields fills. prepareTable lists one level's groups when a
 * HorLevel is passed, while getByLevel loads them as objects. Identity is the database id, which
 * serves both equals/hashCode and the OptaPlanner planning id.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.optaplanner.core.api.domain.lookup.PlanningId;

public class HorGroup extends MySQLDataClass {
    
    /**
     * OptaPlanner looks planning objects up by this id, so it must be unique among loaded groups;
     * equals and hashCode compare it too.
     */
    @PlanningId
    public int id;

    public String name;
    public HorGroupModality modality;
    public String sem;
    public Integer teachId;
    public int levelId;
    public boolean active;
    
    /**
     * Column order fixes the indices getFromRow reads: name 0, modality 1, sem 2, teach_id 3,
     * level_id 4, active 5. Every query appends id after these.
     */
    private static final String SEL_FLDS = "`name`, `modality`, `sem`, `teach_id`, `level_id`, `active`";
    /**
     * Shared by insert and update because both INSERT INTO and UPDATE accept the SET form; only
     * the prefix and the WHERE clause differ. Placeholders ?1..?6 match setFields.
     */
    private static final String SET_FLDS = "hor_group SET `name` = ?1, `modality` = ?2, `sem` = ?3, `teach_id` = ?4, `level_id` = ?5, `active` = ?6";
    private static final String TO_STR_FLDS = "name";
    
    private static void setFields(HorGroup obj, MySQLQuery q) {
        q.setParam(1, obj.name);
        // Modality is stored by constant name, which HorGroupModality.fromString reads back, so
        // modality must be non-null here.
        q.setParam(2, obj.modality.toString());
        q.setParam(3, obj.sem);
        q.setParam(4, obj.teachId);
        q.setParam(5, obj.levelId);
        q.setParam(6, obj.active);
    }
    
    public static List<HorGroup> getByLevel(int levelId, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM hor_group WHERE level_id = " + levelId);
        Object[][] records = q.getRecords(ep);
        // Checked exceptions from getFromRow are wrapped in RuntimeException because the stream
        // lambda cannot throw them. Stream.toList returns an unmodifiable list.
        return Stream.of(records).map((t) -> {
            try {
                return getFromRow(t);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }).toList();
    }

    /**
     * Returns null for a null or empty row, as when select finds no record. The id comes from the
     * last element, so a 7-column row from getSelectQuery gives id = row[6].
     */
    public static HorGroup getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0)
            return null;
        HorGroup obj = new HorGroup();
        obj.name = MySQLQuery.getAsString(row[0]);
        obj.modality = HorGroupModality.fromString(MySQLQuery.getAsString(row[1]));
        obj.sem = MySQLQuery.getAsString(row[2]);
        obj.teachId = MySQLQuery.getAsInteger(row[3]);
        obj.levelId = MySQLQuery.getAsInteger(row[4]);
        obj.active = MySQLQuery.getAsBoolean(row[5]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    @Override
    public HorGroup select(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery(getSelectQuery(id));
        return getFromRow(q.getRecord(ep));
    }
    
    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorGroup obj = (HorGroup) pobj;
        MySQLQuery q = new MySQLQuery(getInsertQuery(obj));
        // The generated key is stored back into obj.id, so the same instance can later be passed
        // to update.
        int nId = q.executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorGroup obj = (HorGroup) pobj;
        MySQLQuery q = new MySQLQuery(getUpdateQuery(obj));
        q.executeUpdate(ep);
    }

    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_group WHERE id = " + id;
    }
    
    public static String getInsertQuery(HorGroup obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }
    
    public static String getUpdateQuery(HorGroup obj) {
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }
    
    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("DELETE FROM hor_group WHERE id = " + id);
        q.executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
        // Without a HorLevel in args[0], no query runs: the table receives null data and is
        // disabled. With one, the level's groups whose active flag matches the argument are listed
        // by name, with the teacher name and requirement count taken from subqueries.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        Object[][] data = null;
        String q = null;
        if (pars) {
            HorLevel level = (HorLevel) args[0];
            q = "SELECT id, level_id, name, sem, modality, "
                    + "(SELECT name FROM hor_teacher WHERE id = hor_group.teach_id), "
                    + "(SELECT COUNT(*) FROM hor_req WHERE grp_id = hor_group.id) "
                    + "FROM hor_group WHERE active = " + (active ? "1" : "0") + " AND level_id = " + level.id + " "
                    + "ORDER BY name ASC";
            MySQLQuery sel = new MySQLQuery(q);
            data = sel.getRecords(ep);
        }
        // One column spec per selected column, in query order: id, level_id, name, sem, modality,
        // teacher name, requirement count.
        List<MySQLCol> cols = new ArrayList<>();
        cols.add(new MySQLCol(MySQLCol.KEY));
        cols.add(new MySQLCol(MySQLCol.KEY));
        cols.add(new MySQLCol(MySQLCol.TEXT, 50, "Nombre"));
        cols.add(new MySQLCol(MySQLCol.TEXT, 50, "Semestre"));
        // The modality column gets its choices from getEnumOptions, e.g.
        // ACADEMIC=Académico&PEDAGOGICAL=Pedagógico.
        cols.add(new MySQLCol(MySQLCol.ENUM, 50, "Modalidad", getEnumOptions("modality")));
        cols.add(new MySQLCol(MySQLCol.TEXT, 75, "Facilitador"));
        cols.add(new MySQLCol(MySQLCol.INTEGER, 20, "Materias"));
        tab.setData(data, cols.toArray(new MySQLCol[cols.size()]));
        tab.setEnabled(pars);
    }
    
    /**
     * Lists only the active groups of the given level. The label query ends at "WHERE id = " so
     * that an id can follow it.
     */
    public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = ");
        cmb.setListQuery("SELECT id, name FROM hor_group WHERE level_id = " + levelId + " AND active");
        cmb.setEmptyLabel("[Seleccione un Grupo]");
        cmb.fireActionListeners();
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = ");
        // Unlike prepareChooserByLevel, this lists every group, whatever its level or active flag.
        cmb.setListQuery("SELECT id, name FROM hor_group ORDER BY name ASC");
        cmb.setEmptyLabel("[Seleccione un Grupo]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        MySQLQuery q = new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM hor_group WHERE id = " + id);
        return q.getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName) {
        // Only the modality field has options; any other name gives null.
        if (fieldName.equals("modality"))
            return HorGroupModality.asString();
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        final HorGroup other = (HorGroup) obj;
        // Two groups are equal when their database ids match, whatever their other fields hold.
        return this.id == other.id;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.id);
    }

    @Override
    public String toString() {
        return name;
    }
    
}
