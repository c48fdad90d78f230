/*
 * Keeps per-employee undo records in sys_emp_rest, each holding a note, a check query and a
 * restore statement. The builder methods read the rows that are about to change and return, as SQL
 * text they do not run, an INSERT of a record that can rebuild those rows, or null when there are
 * no rows to rebuild. restore loads every record of an employee and runs all their checks first.
 * If any check yields true it throws with that record's note. Otherwise it sends every restore
 * statement, then the deletion of the records, in one batch. The overridden instance methods give
 * plain CRUD, table and chooser access to the same table.
 */
package forms.system;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLMultiQuery;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Representa la informacion para restaurar una tarea administrativa, 
 * ademas contiene queries de verificacion.
 */
public class SysEmpRest extends MySQLDataClass {

    /**
     * Generated key; getFromRow reads it from the last column of a row.
     */
    public int id;
    public int empId;
    public String notes;
    /**
     * SQL whose boolean result says whether restoring would clash with the current data; true
     * blocks the whole restore.
     */
    public String queryChk;
    /**
     * SQL statement that undoes the recorded change when run.
     */
    public String queryRest;

    private static final String SEL_FLDS = "`emp_id`, `notes`, `query_chk`, `query_rest`";
    /**
     * Placeholders ?1 to ?4 are filled by setFields in this order, and the same text serves both
     * INSERT and UPDATE.
     */
    private static final String SET_FLDS = "sys_emp_rest SET `emp_id` = ?1, `notes` = ?2, `query_chk` = ?3, `query_rest` = ?4";
    private final static String TO_STR_FLDS = "notes";

    private static void setFields(SysEmpRest obj, MySQLQuery q) {
        q.setParam(1, obj.empId);
        q.setParam(2, obj.notes);
        q.setParam(3, obj.queryChk);
        q.setParam(4, obj.queryRest);
    }

    /**
     * Expects the SEL_FLDS columns followed by id, as every SELECT here builds them, so a 5-cell
     * row gives id from index 4; an empty or null row yields null instead of an object.
     */
    public static SysEmpRest getFromRow(Object[] row) throws Exception {
        if (row == null || row.length == 0) {
            return null;
        }
        SysEmpRest obj = new SysEmpRest();
        obj.empId = MySQLQuery.getAsInteger(row[0]);
        obj.notes = MySQLQuery.getAsString(row[1]);
        obj.queryChk = MySQLQuery.getAsString(row[2]);
        obj.queryRest = MySQLQuery.getAsString(row[3]);
        obj.id = MySQLQuery.getAsInteger(row[row.length - 1]);
        return obj;
    }

    /**
     * Returns an empty array when the employee has no records.
     */
    public static SysEmpRest[] getAllEmp(EndPoints ep, Integer empId) throws Exception{
        Object[][] data = (new MySQLQuery("SELECT " + SEL_FLDS + ", id FROM sys_emp_rest WHERE emp_id = " + empId)).getRecords(ep);
        SysEmpRest[] rta = new SysEmpRest[data.length];
        for (int i = 0; i < data.length; i++) {
            rta[i] = getFromRow(data[i]);
        }
        return rta;
    }

    @Override
    public SysEmpRest select(int id, EndPoints ep) throws Exception {
        return getFromRow((new MySQLQuery(getSelectQuery(id))).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception {
        SysEmpRest obj = (SysEmpRest) pobj;
        // The key returned by the insert is also written back into the passed object.
        int nId = (new MySQLQuery(getInsertQuery(obj))).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception {
        (new MySQLQuery(getUpdateQuery((SysEmpRest) pobj))).executeUpdate(ep);
    }

    /////////////////// STATIC METHODS //////////////////////
    public static String getSelectQuery(int id) {
        return "SELECT " + SEL_FLDS + ", id FROM sys_emp_rest WHERE id = " + id;
    }

    /**
     * Only builds the statement text; callers such as the builder methods hand it back for their
     * caller to run.
     */
    public static String getInsertQuery(SysEmpRest obj) {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(SysEmpRest obj) {
        // The WHERE clause uses obj.id, so the object must already carry its key.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = " + obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception {
        (new MySQLQuery("DELETE FROM sys_emp_rest WHERE id = " + id)).executeDelete(ep);
    }

    /**
     * Returns SQL text only; restore appends it after the restore statements so the records are
     * removed in the same batch that applies them.
     */
    public static String deleteEmp(int empId) throws Exception {
        return "DELETE FROM sys_emp_rest WHERE emp_id = " + empId;
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args)
            throws Exception {
        prepareTable(ep, tab, true, args);
    }

    /**
     * Carga los datos de la tabla.
     * @param ep
     * @param tab Tabla que manipulara los datos mostrados
     * @param active no se usa.
     * @param args parametros de la consulta.
     * @throws Exception
     */
    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args)
            throws Exception {

        // args[0] only decides whether rows are loaded; its value is not part of the query, so all
        // records are listed.
        boolean pars = args != null && args.length > 0 && args[0] != null;

        Object[][] data = null;
        if (pars) {
            data = (new MySQLQuery("SELECT id, " + TO_STR_FLDS + " FROM sys_emp_rest")).getRecords(ep);
        }

        tab.setData(data, new MySQLCol[]{
            new MySQLCol(MySQLCol.KEY),
            new MySQLCol(MySQLCol.TEXT, 50, "null")
        });

        // With no argument the table gets null data and is disabled.
        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args)
            throws Exception {
        cmb.setEp(ep);
        // The label query ends at "WHERE id = ", so the chooser must append an id to it.
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM sys_emp_rest WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM sys_emp_rest ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un ]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception {
        // Returns the notes text of the record; the first cell is the only selected column.
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM sys_emp_rest WHERE id = " + id).getRecord(ep)[0].toString();
    }

    /////////////////// Validadores de campo en Enum /////////////////////////
    /**
     * Obtiene los posibles valores de un campo ENUM.
     * @param fieldName
     * @return siempre null.
     */
    @Override
    public String getEnumOptions(String fieldName) {
        return null;
    }
    
    // Convierte un valor en literal SQL: null y booleanos van sin comillas
    private static String get(Object row){
        if (row == null || row instanceof Boolean) {
            return row + "";
        } else {
            return "'" + row.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
        }
    }
    
    public static void restore(EndPoints ep, Integer empId) throws Exception{
        MySQLMultiQuery mq = new MySQLMultiQuery();
        MySQLBatch mb = new MySQLBatch();
        // Checks, then restores, go in the same array order, so results and notes stay matched to
        // their records.
        SysEmpRest[] records = getAllEmp(ep, empId);
        for (SysEmpRest row : records) {
            mq.addQuery(row.queryChk);
        }
        
        // All checks run together before anything is changed, so a single failing check leaves the
        // data untouched.
        mq.getResults(ep);
        for (SysEmpRest row : records) {
            // One boolean is read per record, in the order the checks were queued; the first true
            // stops the restore and reports that record's note.
            if (mq.getAsBoolean()) {
                throw new Exception("No se ha podido restaurar los eventos, \n" +
                        "se realizo un cambio irreversible en: \n" + row.notes);
            }
        }
        
        for (SysEmpRest row : records) {
            mb.addQuery(row.queryRest);
        }
        // The records are deleted after their restore statements, so a later restore call finds
        // nothing left to apply.
        mb.addQuery(deleteEmp(empId));
        mb.sendData(ep);
    }

    /**
     * The check reads employee.active, so the restore is refused when the employee is already
     * active again.
     */
    public static String updEmployee(Integer empId){
        SysEmpRest obj = new SysEmpRest();
        obj.empId = empId;
        obj.notes = "Se desactivo el usuario del sistema";    
        obj.queryChk = "SELECT active FROM employee WHERE id = "+empId;
        obj.queryRest = "UPDATE employee SET active = 1 WHERE id = " + empId;    
        return getInsertQuery(obj);
    }
    
    /**
     * Must be built while the assignments still exist, since it copies the current com_man_veh
     * rows. Cells 1 to 3 of each SELECT * row fill man_id, veh_id and road_veh in that order. With
     * two rows the insert ends "(a, b, c),(d, e, f);" and the check becomes "... IN (b,e)", true
     * when any of those vehicles is assigned again. With no rows there is nothing to restore, and
     * null is returned instead of a record.
     */
    public static String delComVeh(Integer manId, Integer empId, EndPoints ep) throws Exception {
        Object[][] data = 
                (new MySQLQuery("SELECT * FROM com_man_veh WHERE man_id = " + manId)).getRecords(ep);
        if (data.length == 0) {
            return null;
        }
        String insert = "INSERT INTO `com_man_veh` (`man_id`, `veh_id`, `road_veh`) VALUES ";
        String select = "SELECT COUNT(*) > 0 FROM com_man_veh WHERE veh_id IN (";
        for (int i = 0; i < data.length; i++) {
            insert += "(" + get(data[i][1]) + ", " + get(data[i][2]) + ", " + get(data[i][3])
                    +(i == data.length - 1 ? ");" : "),");
            // Vehicle ids go into the check unquoted, taken from the same cell used for veh_id in
            // the insert.
            select += data[i][2] + (i == data.length - 1 ? ")" : ",");
        }
        SysEmpRest obj = new SysEmpRest();
        obj.empId = empId;
        obj.notes = "Se desasigno los vehiculos";
        obj.queryChk = select;
        obj.queryRest = insert;
        return getInsertQuery(obj);
    }
    
    /**
     * Same pattern as delComVeh: cells 1 and 2 become man_id and store_id, and the check is true
     * when any copied store is assigned again; null when there is none.
     */
    public static String delComStore(Integer manId, Integer empId, EndPoints ep) throws Exception {
        Object[][] data =
                (new MySQLQuery("SELECT * FROM com_man_store WHERE man_id = " + manId)).getRecords(ep);
        if (data.length == 0) {
            return null;
        }
        String insert = "INSERT INTO `com_man_store` (`man_id`, `store_id`) VALUES ";
        String select = "SELECT COUNT(*) > 0 FROM com_man_store WHERE store_id IN (";
        for (int i = 0; i < data.length; i++) {
            insert += "(" + get(data[i][1]) + ", " + get(data[i][2])
                    + (i == data.length - 1 ? ");" : "),");
            select += data[i][2] + (i == data.length - 1 ? ")" : ",");
        }
        SysEmpRest obj = new SysEmpRest();
        obj.empId = empId;
        obj.notes = "Se desasigno los almacenes";
        obj.queryChk = select;
        obj.queryRest = insert;
        return getInsertQuery(obj);
    }
    
    /**
     * Only the first open assignment (end IS NULL) of the driver is recorded; restoring reopens it
     * by clearing its end. A driver with no open assignment gets no record: null is returned.
     */
    public static String updDriver(Integer driverId, EndPoints ep) throws Exception {
        Object[][] drivVeh =
                (new MySQLQuery("SELECT id, vehicle_id FROM driver_vehicle WHERE driver_id = " + 
                        driverId + " AND `end` IS NULL")).getRecords(ep);
        if (drivVeh.length == 0) {
            return null;
        }
        String update = "UPDATE driver_vehicle SET `end` = NULL WHERE `id` = " + drivVeh[0][0];
        // True when the vehicle or the driver already has another open assignment, which would
        // make reopening a duplicate.
        String select = "SELECT COUNT(*) > 0 FROM driver_vehicle WHERE (vehicle_id = " +
                drivVeh[0][1] + " OR driver_id = " + driverId + ") AND `end` IS NULL";
        SysEmpRest obj = new SysEmpRest();
        obj.empId = driverId;
        obj.notes = "Se finalizó como conductor de vehiculo";
        obj.queryChk = select;
        obj.queryRest = update;
        return getInsertQuery(obj);
    }
    
    /**
     * Records every office the manager currently runs; restoring puts manId back as manager of all
     * of them. For offices 4 and 9 the restore is "... WHERE id IN (4,9)" and the check is true if
     * either office has any manager set. A manager of no office gets no record: null is returned.
     */
    public static String updOrdOffice(Integer manId, EndPoints ep) throws Exception {
        Object[][] data =
                (new MySQLQuery("SELECT id FROM ord_office WHERE manager_id = " + manId)).getRecords(ep);
        if (data.length == 0) {
            return null;
        }
        String update = "UPDATE ord_office SET manager_id = " + manId + " WHERE id IN (";
        String select = "SELECT COUNT(*) > 0 FROM ord_office WHERE manager_id IS NOT NULL AND id IN (";
        for (int i = 0; i < data.length; i++) {
            update += data[i][0] + (i == data.length - 1 ? ")" : ",");
            select += data[i][0] + (i == data.length - 1 ? ")" : ",");
        }
        SysEmpRest obj = new SysEmpRest();
        obj.empId = manId;
        obj.notes = "Se finalizó como administrador en oficina Sac";
        obj.queryChk = select;
        obj.queryRest = update;
        return getInsertQuery(obj);
    }

    /**
     * Cells 1 to 3 of each ord_operator row map to office_id, employee_id and short_name, and the
     * check is true when the employee is an operator again; null when he is no operator.
     */
    public static String delOrdOper(Integer empId, EndPoints ep) throws Exception {
        Object[][] data =
                (new MySQLQuery("SELECT * FROM ord_operator WHERE employee_id = " + empId)).getRecords(ep);
        if (data.length == 0) {
            return null;
        }
        String insert = "INSERT INTO `ord_operator` (`office_id`, `employee_id`, `short_name`) VALUES ";
        String select = "SELECT COUNT(*) > 0 FROM ord_operator WHERE `employee_id` IN (";
        for (int i = 0; i < data.length; i++) {
            insert += "(" + get(data[i][1]) + ", " + get(data[i][2]) + ", " + get(data[i][3])
                    + (i == data.length - 1 ? ");" : "),");
            select += (data[i][2] + (i == data.length - 1 ? ")" : ","));
        }
        SysEmpRest obj = new SysEmpRest();
        obj.empId = empId;
        obj.notes = "Se desasigno como Operador";
        obj.queryChk = select;
        obj.queryRest = insert;
        return getInsertQuery(obj);
    }

    /**
     * No rows are read here; the check reads mto_contractor.active, so a contractor already active
     * again blocks the restore.
     */
    public static String updMtoContr(Integer contrId, Integer empId, EndPoints ep) throws Exception {
        String update =
                "UPDATE mto_contractor SET active = 1 WHERE id = " + contrId;
        String select =
                "SELECT active FROM mto_contractor WHERE id = " + contrId;  
        SysEmpRest obj = new SysEmpRest();
        obj.empId = empId;
        obj.notes = "Se inactivo contratista";
        obj.queryChk = select;
        obj.queryRest = update;
        return getInsertQuery(obj);
    }
}
