/*
 * Selection window that a MySQLChooser opens from its list button (built with (Window,
 * EndPoints)); after showWindow returns, getId and getSelectedValue give the choice.
 */
package Utils.mysqlTable.mySQLChooser;

import Utils.EndPoints;

public interface MySQLChooserList {

    Integer getId();

    String getSelectedValue();

    void prepare(Integer id, String label, String query, int width, int height, EndPoints ep) throws Exception;

    void prepare(String query, int width, int height, EndPoints ep) throws Exception;

    void showWindow();

    void setArgs(Object... args);

    void setSorted(boolean sorted);

    boolean acceptNull();
}
