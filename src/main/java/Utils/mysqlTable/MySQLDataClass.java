/*
 * Base of the classes that map a table's rows to objects (HorLevel, HorGroup, ...): reading,
 * writing and deleting a row, and filling the list panels and choosers that show them.
 */
package Utils.mysqlTable;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public abstract class MySQLDataClass {

    public abstract MySQLDataClass select(int id, EndPoints ep) throws Exception;

    public abstract int insert(MySQLDataClass obj, EndPoints ep) throws Exception;

    public abstract void update(MySQLDataClass obj, EndPoints ep) throws Exception;

    public abstract void delete(int id, EndPoints ep) throws Exception;

    public abstract void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception;

    public abstract void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception;

    public abstract void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception;

    public abstract String toString(int id, EndPoints ep) throws Exception;

    public abstract String getEnumOptions(String fieldName);
}
