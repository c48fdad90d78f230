/*
 * Maps the subjects taught in each level, stored in hor_subject with a name and a HorSubjectType.
 * id carries the OptaPlanner @PlanningId annotation, and equals and hashCode use only id, so a
 * subject's identity is its row key. Reads parse rows of SEL_FLDS followed by id in getFromRow.
 * Writes bind level, name and type text through setFields. Choosers list every subject, the
 * subjects of one level, or the non-seminar subjects that a group requires through hor_req.
 * isPractice groups the two practice types.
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

import org.optaplanner.core.api.domain.lookup.PlanningId;

/**
 * <p>
 * Maestro de Nombre de las diferentes asignaturas que se dictan en cada nivel.
 * </p>
 */
public class HorSubject extends MySQLDataClass {

	@PlanningId
	public int id;
	public int levelId;
	public String name;
	public HorSubjectType type;

	private static final String SEL_FLDS = "`level_id`, `name`, `type`";
	private static final String SET_FLDS = "hor_subject SET `level_id` = ?1, `name` = ?2, `type` = ?3";
	private static final String TO_STR_FLDS = "name";

	private static void setFields(HorSubject obj, MySQLQuery q) {
		q.setParam(1, obj.levelId);
		q.setParam(2, obj.name);
		// The type is stored as its toString text and read back with HorSubjectType.fromString, so
		// those two must agree. A null type throws here, before any query runs.
		q.setParam(3, obj.type.toString());
	}

	/**
	 * Returns null for a null or empty row; id is taken from the last element.
	 */
	public static HorSubject getFromRow(Object[] row) throws Exception {
		if (row == null || row.length == 0) {
			return null;
		}

		HorSubject obj = new HorSubject();
		obj.levelId = MySQLQuery.getAsInteger(row[0]);
		obj.name = MySQLQuery.getAsString(row[1]);
		obj.type = HorSubjectType.fromString(MySQLQuery.getAsString(row[2]));
		obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
		return obj;
	}

	public static  List<HorSubject>  getByLevel(int levelId,EndPoints ep) throws Exception {
		// getFromRow declares a checked Exception, which the lambda cannot throw, so it is wrapped
		// in a RuntimeException. Stream.toList returns an unmodifiable list, and the list is empty
		// when the level has no subjects.
		var records = new MySQLQuery("SELECT "+ SEL_FLDS +", id FROM hor_subject WHERE level_id = " + levelId).getRecords(ep);

		return Stream.of(records).map(t -> {
			try {
				return getFromRow(t);
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}).toList();
	}

	@Override
	public HorSubject select(int id, EndPoints ep) throws Exception {
		return HorSubject.getFromRow(new MySQLQuery(HorSubject.getSelectQuery(id)).getRecord(ep));
	}

	@Override
	public int insert(MySQLDataClass item, EndPoints ep) throws Exception {
		HorSubject obj = (HorSubject) item;
		int nId = new MySQLQuery(HorSubject.getInsertQuery(obj)).executeInsert(ep);
		obj.id = nId;
		return nId;
	}

	@Override
	public void update(MySQLDataClass item, EndPoints ep) throws Exception {
		new MySQLQuery(HorSubject.getUpdateQuery((HorSubject) item)).executeUpdate(ep);
	}

	public static String getSelectQuery(int id) {
		return "SELECT " + SEL_FLDS + ", id FROM hor_subject WHERE id = " + id;
	}

	public static String getInsertQuery(HorSubject obj) {
		MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
		setFields(obj, q);

		return q.getQuery();
	}

	public static String getUpdateQuery(HorSubject obj) {
		MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
		setFields(obj, q);

		return q.getQuery();
	}

	@Override
	public void delete(int id, EndPoints ep) throws Exception {
		new MySQLQuery("DELETE FROM hor_subject WHERE id = " + id).executeDelete(ep);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
		prepareTable(ep, tab, true, args);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
		boolean pars = args != null && args.length > 0 && args[0] != null;
		Object[][] data = null;
		if (pars) {
			// args[0] is concatenated as the level id through its string form.
			data = new MySQLQuery("SELECT id, name, type FROM hor_subject WHERE level_id = " + args[0]).getRecords(ep);
		}
		// The Tipo column takes its selectable values from getEnumOptions("type").
		tab.setData(data, new MySQLCol[]{new MySQLCol(MySQLCol.KEY), new MySQLCol(MySQLCol.TEXT, 50, "Nombre"), new MySQLCol(MySQLCol.ENUM, 30, "Tipo", getEnumOptions("type"))});
		tab.setEnabled(pars);
	}

	public  void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSubject.TO_STR_FLDS + " FROM hor_subject WHERE id = ");
		cmb.setListQuery("SELECT id, " + HorSubject.TO_STR_FLDS + " FROM hor_subject WHERE level_id = "+ levelId +" ORDER BY " + HorSubject.TO_STR_FLDS + " ASC");
		cmb.setArgs(levelId);
		cmb.setEmptyLabel("[Seleccione una Materia]");

		cmb.fireActionListeners();
	}

	public  void prepareChooserByLevelAndGroup(EndPoints ep,MySQLChooser cmb, int levelId,int groupId) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSubject.TO_STR_FLDS + " FROM hor_subject WHERE id = ");
		// The inner join with hor_req keeps only subjects that have a requirement row for this
		// group, and SEMINAR subjects are left out.
		cmb.setListQuery("SELECT s.id, s." + HorSubject.TO_STR_FLDS + " FROM hor_subject s INNER JOIN hor_req r ON r.sub_id = s.id WHERE s.type <> 'SEMINAR' AND r.grp_id = "+ groupId+" AND s.level_id = "+ levelId +" ORDER BY s." + HorSubject.TO_STR_FLDS + " ASC");
		cmb.setArgs(levelId);
		cmb.setEmptyLabel("[Seleccione una Materia]");

		cmb.fireActionListeners();
	}

	@Override
	public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSubject.TO_STR_FLDS + " FROM hor_subject WHERE id = ");
		cmb.setListQuery("SELECT id, " + HorSubject.TO_STR_FLDS + " FROM hor_subject ORDER BY " + HorSubject.TO_STR_FLDS + " ASC");
		cmb.setEmptyLabel("[Seleccione una Materia]");

		cmb.fireActionListeners();
	}

	@Override
	public String toString(int id, EndPoints ep) throws Exception {
		return new MySQLQuery("SELECT " + HorSubject.TO_STR_FLDS + " FROM hor_subject WHERE id = " + id).getRecord(ep)[0].toString();
	}

	@Override
	public String getEnumOptions(String fieldName) {
		if (fieldName.equals("type")) {
			// Options for the type column come from HorSubjectType.asString.
			return HorSubjectType.asString();
		}

		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		HorSubject other = (HorSubject) obj;
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}

	@Override
	public String toString() {
		// Returns the name alone, which is null when it was never set.
		return name;
	}

	/**
	 * True only for REGULAR_PRACTICE and OBSERVATION_PRACTICE; type must not be null, since equals
	 * is called on it.
	 */
	public boolean isPractice(){

		return type.equals(HorSubjectType.REGULAR_PRACTICE ) ||
				type.equals(HorSubjectType.OBSERVATION_PRACTICE);
	}
}
