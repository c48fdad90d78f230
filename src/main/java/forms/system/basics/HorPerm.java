/*
 * Maps rows of hor_perm, each assigning one level to one employee, to objects and back, with
 * select, insert, update and delete working on the row id. getByLevel loads every assignment of a
 * level. prepareTable lists an employee's assignments with the level name joined in. The chooser
 * and toString hooks are not supported and throw.
 */
package forms.system.basics;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Representa la informacion de asignacion de un nivel a un empleado.
 */
public class HorPerm extends MySQLDataClass {

    public int id;
    public int levelId;
    public int employeeId;

    private static final String SEL_FLDS = "`level_id`, `employee_id`";
    /**
     * ?1 and ?2 are filled by setFields; the same text serves INSERT and UPDATE.
     */
    private static final String SET_FLDS = "hor_perm SET `level_id` = ?1, `employee_id` = ?2";

    private static void setFields(HorPerm obj, MySQLQuery q) {
        q.setParam(1, obj.levelId);
        q.setParam(2, obj.employeeId);
    }

    /**
     * Rows come as level_id, employee_id, then id, so id is read from the last cell; an empty or
     * null row gives null.
     */
    public static HorPerm getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0) {
            return null;
        }
        HorPerm obj = new HorPerm();
        obj.levelId = MySQLQuery.getAsInteger(row[0]);
        obj.employeeId = MySQLQuery.getAsInteger(row[1]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    /**
     * Returns an empty array when the level has no assignments.
     */
    public static HorPerm[] getByLevel(int levelId, EndPoints ep) throws Exception {
        Object[][] data = new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM hor_perm WHERE level_id = " + levelId).getRecords(ep);
        HorPerm[] rta = new HorPerm[data.length];
        for (int i = 0; i < data.length; i++) {
            rta[i] = getFromRow(data[i]);
        }
        return rta;
    }

    @Override
    public HorPerm select(int id, EndPoints ep) throws Exception {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        HorPerm obj = (HorPerm) pobj;
        // The generated key is also stored back into the passed object.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        new MySQLQuery(getUpdateQuery((HorPerm) pobj)).executeUpdate(ep);
    }

    /////////////////// STATIC METHODS //////////////////////
    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM hor_perm WHERE id = " + id;
    }

    public static String getInsertQuery(HorPerm obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(HorPerm obj) {
        // The WHERE clause uses obj.id, so the object must already carry its key.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        (new MySQLQuery("DELETE FROM hor_perm WHERE id = " + id)).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args)
            throws Exception {
        prepareTable(ep, tab, true, args);
    }

    /**
     * Carga los niveles asignados al empleado en la tabla.
     *
     * @param ep
     * @param tab Tabla que manipulara los datos mostrados
     * @param active no se usa.
     * @param args parametros de la consulta, args[0] : id del empleado
     * @throws Exception
     */
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception {

        boolean pars = args != null && args.length > 0 && args[0] != null;

        Object[][] data = null;
        if (pars) {
            // The inner join drops assignments whose level no longer exists in hor_level; the
            // first column is the hor_perm id and the second the level name shown.
            data = new MySQLQuery("SELECT p.id, l.name FROM hor_perm p "
                    + "INNER JOIN hor_level l ON l.id = p.level_id WHERE employee_id = " + args[0] + " ").getRecords(ep);
        }

        tab.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.KEY),
            new MySQLCol(MySQLCol.TEXT, 50, "Nivel")
        });

        // With no employee id the table gets null data and is disabled.
        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args)
            throws Exception {
        // Throws on every call, so this class cannot feed a chooser.
        throw new RuntimeException("No implementado.");
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        // Throws on every call; callers must not ask for a text label of a record.
        throw new RuntimeException("No implementado.");
    }

    /////////////////// Validadores de campo en Enum /////////////////////////
    /**
     * Obtiene los posibles valores de un campo ENUM.
     *
     * @param fieldName
     * @return siempre null.
     */
    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
}
