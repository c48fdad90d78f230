/*
 * Stores and checks timetable assignments in hor_sched, each linking a teacher, group, subject,
 * time span and weekday. Reads go through getFromRow, which expects the five columns of SEL_FIELDS
 * followed by id. Writes bind the same five values to the numbered placeholders of SET_FIELDS
 * through setFields. insert and update run collision checks first and throw an Exception naming
 * the clashing group or subject before anything is written. validateGroupAvailability lets several
 * SEMINAR subjects share a group's slot but blocks every other combination.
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

public class HorSched extends MySQLDataClass {

	/**
	 * id is the row key; the other fields hold the ids of the linked teacher, group, subject and
	 * span, plus the weekday as stored in the table.
	 */
	public int id, teachId, grpId, subId, spanId, weekDay;

	private static final String SEL_FIELDS = "`teach_id`, `grp_id`, `sub_id`, `span_id`, `week_day`";
	/**
	 * Shared by insert and update, which prefix it with "INSERT INTO " or "UPDATE "; placeholders
	 * ?1 to ?5 must stay in the order setFields binds them.
	 */
	private static final String SET_FIELDS = "hor_sched SET `teach_id` = ?1, `grp_id` = ?2, `sub_id` = ?3, `span_id` = ?4, `week_day` = ?5";
	private static final String toStrFlds = "CONCAT('Group: ', grp_id, ' - Day: ', week_day, ' - Span: ', span_id)";

	/**
	 * id is never bound here; update puts it directly in its WHERE clause.
	 */
	private static void setFields(HorSched obj, MySQLQuery q) {
		q.setParam(1, obj.teachId);
		q.setParam(2, obj.grpId);
		q.setParam(3, obj.subId);
		q.setParam(4, obj.spanId);
		q.setParam(5, obj.weekDay);
	}

	@Override
	public HorSched select(int id, EndPoints ep) throws Exception {
		// id is selected last, so it lands at index 5, where getFromRow reads it.
		MySQLQuery q = new MySQLQuery("SELECT " + SEL_FIELDS + ", id FROM hor_sched WHERE id = " + id);

		return HorSched.getFromRow(q.getRecord(ep));
	}

	/**
	 * Returns every assignment whose group belongs to the given level, through a subquery on
	 * hor_group; the list is empty when nothing matches, and no ORDER BY is applied.
	 */
	public static List<HorSched> getByLevel(int levelId, EndPoints ep) throws Exception {
		List<HorSched> lst = new ArrayList<>();
		MySQLQuery q = new MySQLQuery(
				"SELECT " + SEL_FIELDS + ", id FROM hor_sched WHERE grp_id in (SELECT id FROM hor_group WHERE level_id = " + levelId + ")");
		Object[][] rows = q.getRecords(ep);

		for (Object[] row : rows) {
			lst.add(HorSched.getFromRow(row));
		}

		return lst;
	}

	/**
	 * Index positions must match SEL_FIELDS followed by id: teacher at 0, group 1, subject 2, span
	 * 3, weekday 4, id 5.
	 */
	private static HorSched getFromRow(Object[] row) {
		HorSched obj = new HorSched();
		obj.teachId = MySQLQuery.getAsInteger(row[0]);
		obj.grpId = MySQLQuery.getAsInteger(row[1]);
		obj.subId = MySQLQuery.getAsInteger(row[2]);
		obj.spanId = MySQLQuery.getAsInteger(row[3]);
		obj.weekDay = MySQLQuery.getAsInteger(row[4]);
		obj.id = MySQLQuery.getAsInteger(row[5]);
		return obj;
	}

	@Override
	public int insert(MySQLDataClass item, EndPoints ep) throws Exception {
		HorSched obj = (HorSched) item;
		// schedId is null because the new row has no id yet, so no existing row is excluded from
		// the group check.
		validateGroupAvailability(null, obj.grpId, obj.spanId, obj.weekDay, obj.subId, ep);
		// Teacher clash: any row with the same teacher, span and weekday whose teacher has visible
		// = 1. Because of the inner joins, a row only counts when its group, subject and teacher
		// rows all exist. A non-null name means a clash.
		String collisionGrp = new MySQLQuery(
				"SELECT hor_group.name "
				+ "FROM hor_sched "
				+ "INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id "
				+ "INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id "
				+ "INNER JOIN hor_teacher ON hor_sched.teach_id = hor_teacher.id "
				+ "WHERE hor_teacher.visible = 1 AND hor_sched.teach_id = " + obj.teachId + " AND span_id = "
				+ obj.spanId + " AND week_day = " + obj.weekDay).getAsString(ep);
		if (collisionGrp != null) {
			throw new Exception("El profesor ya tiene una asignaci\u00f3n en esa franja.\r\n" + collisionGrp);
		}

		// Reached only after both checks pass; unlike HorSpan, the generated id is returned but
		// not stored on obj.
		MySQLQuery q = new MySQLQuery(getInsertQuery(obj));

		return q.executeInsert(ep);
	}

	public static String getInsertQuery(HorSched obj) throws Exception {
		MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FIELDS);
		setFields(obj, q);

		return q.getQuery();
	}

	@Override
	public void update(MySQLDataClass item, EndPoints ep) throws Exception {
		HorSched obj = (HorSched) item;

		// Group clash against non-SEMINAR subjects in the same slot, excluding the row being
		// edited via obj.id. Because it runs before the teacher check, a slot that clashes on both
		// reports the group message.
		String collisionSub = new MySQLQuery(
				"SELECT hor_subject.name "
				+ "FROM hor_sched "
				+ "INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id "
				+ "INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id "
				+ "WHERE hor_sched.id <> " + obj.id + " AND hor_subject.type <> 'SEMINAR' AND grp_id = "
				+ obj.grpId + " AND span_id = " + obj.spanId + " AND week_day = " + obj.weekDay).getAsString(ep);
		if (collisionSub != null) {
			throw new Exception("El grupo ya tiene una asignaci\u00f3n en esa franja.\r\n" + collisionSub);
		}
		validateGroupAvailability(obj.id, obj.grpId, obj.spanId, obj.weekDay, obj.subId, ep);

		// Same teacher check as insert, except that the edited row itself is excluded so it does
		// not collide with its own old values.
		String collisionGrp = new MySQLQuery(
				"SELECT hor_group.name FROM hor_sched INNER JOIN hor_group ON hor_sched.grp_id = hor_group.id INNER JOIN hor_subject ON hor_sched.sub_id = hor_subject.id INNER JOIN hor_teacher ON hor_sched.teach_id = hor_teacher.id "
				+ "WHERE hor_teacher.visible = 1 AND hor_sched.id <> " + obj.id + " AND hor_sched.teach_id = " + obj.teachId + " AND span_id = " + obj.spanId +
				" AND week_day = " + obj.weekDay).getAsString(ep);
		if (collisionGrp != null) {
			throw new Exception("El profesor ya tiene una asignaci\u00f3n en esa franja.\r\n" + collisionGrp);
		}

		MySQLQuery q = new MySQLQuery("UPDATE " + SET_FIELDS + " WHERE id = " + obj.id);
		setFields(obj, q);

		q.executeUpdate(ep);
	}

	/**
	 * Throws when the group's slot already holds anything unless both the existing and the
	 * arriving subject are SEMINAR. Examples: slot holds one SEMINAR and a SEMINAR arrives, so the
	 * call passes; slot holds one SEMINAR and a non-seminar arrives, so it throws with the
	 * seminar's name; slot holds any non-seminar, so it always throws. An empty slot returns
	 * normally.
	 */
	public static void validateGroupAvailability(Integer schedId, int grpId, int spanId, int weekDay, int subId, EndPoints ep) throws Exception {
		// 1. Obtener todas las asignaciones de este grupo en esta franja
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT hs.name, hs.type ")
				.append("FROM hor_sched AS sch ")
				.append("INNER JOIN hor_subject AS hs ON sch.sub_id = hs.id ")
				.append("WHERE sch.grp_id = ").append(grpId)
				.append(" AND sch.span_id = ").append(spanId)
				.append(" AND sch.week_day = ").append(weekDay);

		// Si estamos editando, excluimos el registro actual (schedId)
		if (schedId != null) {
			// On update, schedId keeps the row from colliding with its own stored values.
			sql.append(" AND sch.id <> ").append(schedId);
		}

		Object[][] collisions = new MySQLQuery(sql.toString()).getRecords(ep);

		// 2. Obtener el tipo de la materia que intentamos insertar/actualizar
		HorSubjectType arrivingType = HorSubjectType.fromString(
				new MySQLQuery("SELECT type FROM hor_subject WHERE id = " + subId).getAsString(ep)
		);

		for (Object[] row : collisions) {
			String existingName = MySQLQuery.getAsString(row[0]);
			HorSubjectType existingType = HorSubjectType.fromString(MySQLQuery.getAsString(row[1]));

			// 3. REGLA: Si la existente NO es SEMINARIO, bloqueamos SIEMPRE.
			if (existingType != HorSubjectType.SEMINAR) {
				throw new Exception("El grupo ya tiene una asignación en esa franja.\r\n" + existingName);
			}

			// 4. REGLA: Si la entrante NO es SEMINARIO y ya hay algo, bloqueamos.
			if (arrivingType != HorSubjectType.SEMINAR) {
				throw new Exception("El grupo ya tiene una asignación en esa franja.\r\n" + existingName);
			}

			// Qué PASA si ambas son SEMINAR?
			// 1. No se lanza excepción en ninguno de los ifs anteriores.
			// 2. El bucle continúa con el siguiente registro, si es que hay otro.
			// 3. Cuando el bucle termina y no encuentra NADA MÁS, el método termina exitosamente.
		}
	}

	@Override
	public void delete(int id, EndPoints ep) throws Exception {
		MySQLQuery q = new MySQLQuery("DELETE FROM hor_sched WHERE id = " + id);
		q.executeDelete(ep);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception {
		prepareTable(ep, tab, true, args);
	}

	@Override
	public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {
		// args[0] only decides whether the query is set and the table enabled; its value is not
		// put into the query.
		boolean pars = args != null && args.length > 0 && args[0] != null;

		String q = null;
		if (pars) {
			q = "SELECT id, week_day FROM hor_sched  ";
		}
		tab.setQuery(ep, q, new MySQLCol[]{new MySQLCol(MySQLCol.KEY), new MySQLCol(MySQLCol.INTEGER, 50, "D\u00eda de la Semana")});
		tab.setEnabled(pars);
	}

	@Override
	public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception {
		cmb.setEp(ep);
		cmb.setLabelQuery("SELECT " + HorSched.toStrFlds + " FROM hor_sched WHERE id = ");
		cmb.setListQuery("SELECT id, " + HorSched.toStrFlds + " FROM hor_sched ORDER BY " + HorSched.toStrFlds + " ASC");
		cmb.setEmptyLabel("[Seleccione un Horario]");

		cmb.fireActionListeners();
	}

	@Override
	public String toString(int id, EndPoints ep) throws Exception {
		return new MySQLQuery("SELECT " + HorSched.toStrFlds + " FROM hor_sched WHERE id = " + id).getRecord(ep)[0].toString();
	}

	@Override
	public String getEnumOptions(String fieldName) {
		// No field of this class has enumerated options.
		return null;
	}

}
