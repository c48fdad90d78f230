/*
 * A user profile stored in the profile table: its module (menu_id), the profile that authorizes
 * it, the restriction and welcome forms and its flags.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class Profile {

    public int id;
    public String name, description, restrictionForm, welcomeForm;
    public Boolean restricted, showEveryLogin;
    public Integer menuId, authById;
    public boolean guest, active, isMobile, editCfg, showPnl, lockIdleSessions;

    private static final String SET_FLDS = "profile SET `name` = ?1, `description` = ?2, `restriction_form` = ?3, `restricted` = ?4, "
            + "`welcome_form` = ?5, `menu_id` = ?6, `show_every_login` = ?7, `auth_by_id` = ?8, `guest` = ?9, `active` = ?10, "
            + "`is_mobile` = ?11, `edit_cfg` = ?12, `show_pnl` = ?13, `lock_idle_sessions` = ?14";

    private static MySQLQuery setFields(Profile obj, MySQLQuery q) {
        return q.setParam(1, obj.name).setParam(2, obj.description).setParam(3, obj.restrictionForm).setParam(4, obj.restricted)
                .setParam(5, obj.welcomeForm).setParam(6, obj.menuId).setParam(7, obj.showEveryLogin).setParam(8, obj.authById)
                .setParam(9, obj.guest).setParam(10, obj.active).setParam(11, obj.isMobile).setParam(12, obj.editCfg)
                .setParam(13, obj.showPnl).setParam(14, obj.lockIdleSessions);
    }

    public int insert(Profile obj, EndPoints ep) throws Exception {
        obj.id = setFields(obj, new MySQLQuery("INSERT INTO " + SET_FLDS)).executeInsert(ep);
        return obj.id;
    }

    public void update(Profile obj, EndPoints ep) throws Exception {
        setFields(obj, new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = ?15")).setParam(15, obj.id).executeUpdate(ep);
    }

    public void prepareChooser(EndPoints ep, MySQLChooser cmb) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT name FROM profile WHERE id = ");
        cmb.setListQuery("SELECT id, name FROM profile WHERE active = 1 ORDER BY name");
        cmb.setEmptyLabel("[Seleccione un Perfil]");
        cmb.fireActionListeners();
    }
}
