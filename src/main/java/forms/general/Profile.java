/*
 * A user profile stored in the profile table: its module (menu_id), the profile that authorizes
 * it, the restriction and welcome forms and its flags.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

/**
 * Field values travel to and from the profile table in the column order of SET_FLDS and SEL_FLDS;
 * the Boolean and Integer fields can hold null.
 */
public class Profile {

    public int id;
    public String name, description, restrictionForm, welcomeForm;
    public Boolean restricted, showEveryLogin;
    public Integer menuId, authById;
    public boolean guest, active, isMobile, editCfg, showPnl, lockIdleSessions, showBiTab;

    /**
     * INSERT and UPDATE share these placeholders ?1 to ?15, and UPDATE adds ?16 for the id, so a
     * new column has to go into this string, SEL_FLDS, setFields and select at matching positions.
     */
    private static final String SET_FLDS = "profile SET `name` = ?1, `description` = ?2, `restriction_form` = ?3, `restricted` = ?4, "
            + "`welcome_form` = ?5, `menu_id` = ?6, `show_every_login` = ?7, `auth_by_id` = ?8, `guest` = ?9, `active` = ?10, "
            + "`is_mobile` = ?11, `edit_cfg` = ?12, `show_pnl` = ?13, `lock_idle_sessions` = ?14, `show_bi_tab` = ?15";

    /**
     * This order fixes the row indexes select reads, from name at row[0] to show_bi_tab at
     * row[14].
     */
    private static final String SEL_FLDS = "`name`, `description`, `restriction_form`, `restricted`, `welcome_form`, `menu_id`, "
            + "`show_every_login`, `auth_by_id`, `guest`, `active`, `is_mobile`, `edit_cfg`, `show_pnl`, `lock_idle_sessions`, `show_bi_tab`";

    private static MySQLQuery setFields(Profile obj, MySQLQuery q) {
        // Each parameter number matches its placeholder in SET_FLDS one for one.
        return q.setParam(1, obj.name).setParam(2, obj.description).setParam(3, obj.restrictionForm).setParam(4, obj.restricted)
                .setParam(5, obj.welcomeForm).setParam(6, obj.menuId).setParam(7, obj.showEveryLogin).setParam(8, obj.authById)
                .setParam(9, obj.guest).setParam(10, obj.active).setParam(11, obj.isMobile).setParam(12, obj.editCfg)
                .setParam(13, obj.showPnl).setParam(14, obj.lockIdleSessions).setParam(15, obj.showBiTab);
    }

    public Profile select(int id, EndPoints ep) throws Exception {
        Object[] row = new MySQLQuery("SELECT " + SEL_FLDS + " FROM profile WHERE id = ?1").setParam(1, id).getRecord(ep);
        // The result is a new Profile, and the receiver is left unchanged, so any instance can be
        // used to call select.
        Profile obj = new Profile();
        obj.id = id;
        obj.name = MySQLQuery.getAsString(row[0]);
        obj.description = MySQLQuery.getAsString(row[1]);
        obj.restrictionForm = MySQLQuery.getAsString(row[2]);
        obj.restricted = MySQLQuery.getAsBoolean(row[3]);
        obj.welcomeForm = MySQLQuery.getAsString(row[4]);
        obj.menuId = MySQLQuery.getAsInteger(row[5]);
        obj.showEveryLogin = MySQLQuery.getAsBoolean(row[6]);
        obj.authById = MySQLQuery.getAsInteger(row[7]);
        obj.guest = MySQLQuery.getAsBoolean(row[8]);
        obj.active = MySQLQuery.getAsBoolean(row[9]);
        obj.isMobile = MySQLQuery.getAsBoolean(row[10]);
        obj.editCfg = MySQLQuery.getAsBoolean(row[11]);
        obj.showPnl = MySQLQuery.getAsBoolean(row[12]);
        obj.lockIdleSessions = MySQLQuery.getAsBoolean(row[13]);
        obj.showBiTab = MySQLQuery.getAsBoolean(row[14]);
        return obj;
    }

    public int insert(Profile obj, EndPoints ep) throws Exception {
        // The id that executeInsert returns is written back to obj and also returned.
        obj.id = setFields(obj, new MySQLQuery("INSERT INTO " + SET_FLDS)).executeInsert(ep);
        return obj.id;
    }

    public void update(Profile obj, EndPoints ep) throws Exception {
        // The id takes ?16, the number after the fifteen field placeholders.
        setFields(obj, new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = ?16")).setParam(16, obj.id).executeUpdate(ep);
    }

    public void prepareChooser(EndPoints ep, MySQLChooser cmb) throws Exception {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT name FROM profile WHERE id = ");
        // Only active profiles are listed, while the label query looks a name up by id with no
        // such filter.
        cmb.setListQuery("SELECT id, name FROM profile WHERE active = 1 ORDER BY name");
        cmb.setEmptyLabel("[Seleccione un Perfil]");
        // Loads the list straight away, so the EndPoints must be set first, as the first line of
        // this method does.
        cmb.fireActionListeners();
    }
}
