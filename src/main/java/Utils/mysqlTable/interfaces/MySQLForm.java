/*
 * Editor window that a MySQLPanel opens for its add, edit and delete buttons. The extra args are
 * the panel's current setArgs values.
 */
package Utils.mysqlTable.interfaces;

public interface MySQLForm {

    void newForm(Object... args) throws Exception;

    void editForm(int id, Object... args) throws Exception;

    void deleteRecord(int id) throws Exception;
}
