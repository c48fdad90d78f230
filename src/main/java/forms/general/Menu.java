/*
 * Rows of the menu table. Modules are the menu entries without a parent, for the desktop or for
 * mobile devices.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class Menu {

    public void prepareChooserModules(EndPoints ep, MySQLChooser cmb, boolean mobile) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT name FROM menu WHERE id = ");
        cmb.setListQuery("SELECT id, name FROM menu WHERE parent_id IS NULL AND is_mobile = " + (mobile ? 1 : 0) + " ORDER BY name");
        cmb.setEmptyLabel("[Seleccione un Módulo]");
        cmb.fireActionListeners();
    }
}
