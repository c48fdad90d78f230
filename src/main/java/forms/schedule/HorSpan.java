/*
 * Maps the time spans of a level stored in hor_span: start and end times, a rest flag and a label.
 * Rows are read through getFromRow from SEL_FLDS followed by id, and written by binding the same
 * five values to the SET_FLDS placeholders. insert stores the generated id back on the object.
 * Choosers show each span as its label and its 12-hour start and end times, and the level chooser
 * leaves out rest spans. equals and hashCode depend only on id.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HorSpan extends MySQLDataClass {

	public int id, levelId;
	public Date begTime, endTime;
	public boolean rest;
	public String label;

	private static final String SEL_FLDS = "`level_id`, `beg_time`, `end_time`, `rest`, `label`";
	private static final String SET_FLDS = "hor_span SET `level_id` = ?1, `beg_time` = ?2, `end_time` = ?3, `rest` = ?4, `label` = ?5";
	/**
	 * Dots are removed from the label before ". " is appended; label "1." from 07:00 to 07:45
	 * gives "1. 07:00 AM - 07:45 AM", using MySQL's %h hour, %i minutes and %p AM/PM.
	 */
	private static final String TO_STR_FLDS = "CONCAT(REPLACE(label, '.', ''), '. ', DATE_FORMAT(beg_time, '%h:%i %p'), ' - ',DATE_FORMAT(end_time, '%h:%i %p'))";

	private static void setFields(HorSpan obj, MySQLQuery q) {
		q.setParam(1, obj.levelId);
		q.setParam(2, obj.begTime);
		q.setParam(3, obj.endTime);
		q.setParam(4, obj.rest);
		q.setParam(5, obj.label);
	}

	/**
	 * Returns null for a null or empty row. id is read from the last element, so any row with the
	 * five SEL_FLDS columns first and id last is accepted.
	 */
	public static HorSpan getFromRow(Object[] row) throws Exception {
		if (row == null || row.length == 0) {
			return null;
		}

		HorSpan obj = new HorSpan();
		obj.levelId = MySQLQuery.getAsInteger(row[0]);
		obj.begTime = MySQLQuery.getAsDate(row[1]);
		obj.endTime = MySQLQuery.getAsDate(row[2]);
		obj.rest = MySQLQuery.getAsBoolean(row[3]);
		obj.label = MySQLQuery.getAsString(row[4]);
		obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
		return obj;
	}

	@Override
	public HorSpan select(int id, EndPoints ep) throws Exception {
		return HorSpan.getFromRow(new MySQLQuery(HorSpan.getSelectQuery(id)).getRecord(ep));
	}

	/**
	 * Spans come back ordered by start time; the list is empty when the level has none.
	 */
	public static List<HorSpan> getByLevel(int levelId, EndPoints ep) throws Exception {
		List<HorSpan> spans = new ArrayList<>();
		Object[][] records = new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM hor_span WHERE level_id = " + levelId + " ORDER BY beg_time ASC").getRecords(ep);
		for (Object[] record : records) {
			spans.add(HorSpan.getFromRow(record));
		}
		return spans;
	}

	@Override
	public int insert(MySQLDataClass item, EndPoints ep) throws Exception {
		HorSpan obj = (HorSpan) item;
		int nId = new MySQLQuery(HorSpan.getInsertQuery(obj)).executeInsert(ep);
		// Storing the new id lets the caller keep using the same object for later updates or
		// equality checks.
		obj.id = nId;
		return nId;
	}

	@Override
	public void update(MySQLDataClass item, EndPoints ep) throws Exception {
		new MySQLQuery(HorSpan.getUpdateQuery((HorSpan) item)).executeUpdate(ep);
	}

	public static String getSelectQuery(int id) {
		return "SELECT " + SEL_FLDS + ", id FROM hor_span WHERE id = " + id;
	}

	public static String getInsertQuery(HorSpan obj) {
		MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
		setFields(obj, q);

		return q.getQuery();
	}

	public static String getUpdateQuery(HorSpan obj) {
		// id goes into the WHERE clause directly; only the five data fields are bound as
		// placeholders.
		MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
		setFields(obj, q);

		return q.getQuery();
	}

	@Override
	public void delete(int id, EndPoints ep) throws Exception {
		new MySQLQuery("DELETE FROM hor_span WHERE id = " + id).executeDelete(ep);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
		prepareTable(ep, tab, true, args);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
		boolean pars = args != null && args.length > 0 && args[0] != null;

		Object[][] data = null;
		HorLevel level = null;
		if (pars) {
			// args[0] must be a HorLevel; any other type fails this cast.
			level = (HorLevel) args[0];

			data = new MySQLQuery("SELECT id, label, beg_time, end_time FROM hor_span WHERE level_id = " + level.id).getRecords(ep);
		}
		List<MySQLCol> cols = new ArrayList<>();
		cols.add(new MySQLCol(MySQLCol.KEY));
		cols.add(new MySQLCol(MySQLCol.TEXT, 50, "Etiqueta"));
		cols.add(new MySQLCol(MySQLCol.TIME, 50, "Inicio"));
		cols.add(new MySQLCol(MySQLCol.TIME, 50, "Fin"));
		// 2 is the position of beg_time among the query's columns id, label, beg_time and
		// end_time.
		tab.setSortAscBy(2);
		tab.setData(data, cols.toArray(new MySQLCol[cols.size()]));
		tab.setEnabled(pars);
	}

	public void prepareChooserByLevel(EndPoints ep, MySQLChooser cmb, int levelId) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSpan.TO_STR_FLDS + " FROM hor_span WHERE id = ");
		// rest = 0 keeps break spans out of the list, while the label query still resolves any id.
		cmb.setListQuery("SELECT id, " + HorSpan.TO_STR_FLDS + " FROM hor_span WHERE level_id = " + levelId + " AND rest = 0 ORDER BY " + HorSpan.TO_STR_FLDS + " ASC");
		cmb.setEmptyLabel("[Seleccione un Franja]");

		cmb.fireActionListeners();
	}

	@Override
	public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSpan.TO_STR_FLDS + " FROM hor_span WHERE id = ");
		cmb.setListQuery("SELECT id, " + HorSpan.TO_STR_FLDS + " FROM hor_span ORDER BY " + HorSpan.TO_STR_FLDS + " ASC");
		cmb.setEmptyLabel("[Seleccione un Franja]");

		cmb.fireActionListeners();
	}

	@Override
	public String toString(int id, EndPoints ep) throws Exception {
		return new MySQLQuery("SELECT " + HorSpan.TO_STR_FLDS + " FROM hor_span WHERE id = " + id).getRecord(ep)[0].toString();
	}

	@Override
	public String getEnumOptions(String fieldName) {
		// Options are code=label pairs joined by '&'; fieldName must not be null, because equals
		// is called on it.
		if (fieldName.equals("type")) {
			return "mo=Ma\u00f1ana&af=Tarde";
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
		HorSpan other = (HorSpan) obj;
		// Only id is compared, so two spans not yet saved (both id 0) count as equal.
		return id == other.id;
	}

	@Override
	public int hashCode() {
		return Integer.hashCode(id);
	}
}
