/*
 * Maps rows of the permission table to Permission objects and builds the SQL text that reads,
 * inserts, updates and deletes them. Every select lists the five data columns of SEL_FLDS in a
 * fixed order and then appends id, and getFromRow depends on that layout. Inserts and updates
 * share a single SET clause whose numbered placeholders are filled by setFields. The class also
 * sets up a MySQLPanel grid and a MySQLChooser for permissions, and getPermsByProfile loads every
 * row for one profile.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLCol;
import Utils.mysqlTable.MySQLDataClass;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

public class Permission extends MySQLDataClass
{
    
    public int id;
    
    public int menuId;
    public int profileId;

    /**
     * These three fields are written only by getFromRow and getPermsByProfile, and read only by
     * setFields.
     */
    private boolean readOnly;
    private boolean agencyCheck;
    private int level;

    /**
     * The order of these columns fixes the positions that getFromRow reads: row[0] is menu_id and
     * row[4] is level, with id after them.
     */
    private static final String SEL_FLDS  = "`menu_id`, `profile_id`, `read_only`, `agency_check`, `level`";
    /**
     * One text serves both the INSERT INTO and the UPDATE statements, because MySQL accepts the
     * SET form for inserts.
     */
    private static final String SET_FLDS  = "permission SET `menu_id` = ?1, `profile_id` = ?2, `read_only` = ?3, `agency_check` = ?4, `level` = ?5";
    private static final String TO_STR_FLDS  = "CONCAT('Menu: ', menu_id, ' - Profile: ', profile_id)";

    /**
     * Parameter numbers 1 to 5 must stay aligned with the ?1 to ?5 placeholders in SET_FLDS, or
     * values end up in the wrong columns.
     */
    private static void setFields(Permission obj, MySQLQuery q)
    {
        q.setParam(1, obj.menuId);
        q.setParam(2, obj.profileId);
        q.setParam(3, obj.readOnly);
        q.setParam(4, obj.agencyCheck);
        q.setParam(5, obj.level);
    }
    
    public static Permission getFromRow(Object[] row) throws Exception
    {
        
         // A null or empty row, such as getRecord returns when no record matches, gives null
         // rather than a half-filled Permission.
         if(row == null || row.length == 0)  
         {
                return null;
         }
         
        Permission obj = new Permission();
        obj.menuId = MySQLQuery.getAsInteger(row[0]);
        obj.profileId = MySQLQuery.getAsInteger(row[1]);
        obj.readOnly = MySQLQuery.getAsBoolean(row[2]);
        obj.agencyCheck = MySQLQuery.getAsBoolean(row[3]);
        obj.level = MySQLQuery.getAsInteger(row[4]);
        
        // the id is always the last column of the select
        obj.id = MySQLQuery.getAsInteger(row[row.length-1]);
        return obj;
    }

    @Override
    public Permission select(int id, EndPoints ep) throws Exception
    {
        return getFromRow(new MySQLQuery(getSelectQuery(id)).getRecord(ep));
    }

    @Override
    public int insert(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        Permission obj = (Permission)pobj;
        // The generated key is written back into obj so that a later update on the same object
        // targets the new row.
        int nId = new MySQLQuery(getInsertQuery(obj)).executeInsert(ep);
        obj.id = nId;
        return nId;
    }

    @Override
    public void update(MySQLDataClass pobj, EndPoints ep) throws Exception
    {
        new MySQLQuery(getUpdateQuery((Permission)pobj)).executeUpdate(ep);
    }

    public static String getSelectQuery(int id)
    {
        return "SELECT " + SEL_FLDS +  ", id FROM permission WHERE id = " + id;
    }
 /**
  * Finds the permission for one menu and profile pair, matching the id argument against menu_id
  * and not against id. The rows have the same layout as getSelectQuery, so getFromRow can parse
  * them.
  */
 public static String getSelectQueryHelp(int id,Integer profileId)
    {
        return "SELECT " + SEL_FLDS +  ", id FROM permission WHERE menu_id = " + id + " AND profile_id = "+profileId;
    }


    public static String getInsertQuery(Permission obj)
    {
        MySQLQuery q = new MySQLQuery("INSERT INTO " + SET_FLDS);
        setFields(obj, q);
        return q.getQuery();
    }

    public static String getUpdateQuery(Permission obj)
    {
        // The WHERE clause uses obj.id, so the object must come from getFromRow or insert before
        // this is called.
        MySQLQuery q = new MySQLQuery("UPDATE " + SET_FLDS + " WHERE id = "+obj.id);
        setFields(obj, q);
        return q.getQuery();
    }

    @Override
    public void delete(int id, EndPoints ep) throws Exception
    {
        new MySQLQuery("DELETE FROM permission WHERE id = " + id).executeDelete(ep);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, Object... args) throws Exception
    {
        prepareTable(ep, tab, true, args);
    }

    @Override
    public void prepareTable(EndPoints ep, MySQLPanel tab, boolean active, Object... args) throws Exception
    {
        // Only a non-null first argument, the profile id, makes the grid get a query and be
        // enabled. Otherwise the query stays null and the panel is disabled.
        boolean pars = args != null && args.length > 0 && args[0] != null;
        String q = null;
        if (pars)
        {
            q = new MySQLQuery("SELECT id, read_only, agency_check, level FROM permission WHERE profile_id = ?1").setParam(1, args[0]).getQuery();
        }
        // The column specs match the four selected columns by position: id, read_only,
        // agency_check, level.
        tab.setQuery(ep, q, new MySQLCol[]
        {
            
            new MySQLCol(MySQLCol.KEY), 
            new MySQLCol(MySQLCol.BOOLEAN, 50, "read_only"), 
            new MySQLCol(MySQLCol.BOOLEAN, 50, "agency_check"),
            new MySQLCol(MySQLCol.INTEGER, 50, "level")
            
        } );
        tab.setEnabled(pars);
    }

    @Override
    public void prepareChooser(EndPoints ep, MySQLChooser cmb, Object... args) throws Exception
    {
        cmb.setEp(ep);
        cmb.setLabelQuery("SELECT " + TO_STR_FLDS + " FROM permission WHERE id = ");
        cmb.setListQuery("SELECT id, " + TO_STR_FLDS + " FROM permission ORDER BY " + TO_STR_FLDS + " ASC");
        cmb.setEmptyLabel("[Seleccione un Singular]");
        cmb.fireActionListeners();
    }

    @Override
    public String toString(int id, EndPoints ep) throws Exception
    {
        return new MySQLQuery("SELECT " + TO_STR_FLDS + " FROM permission WHERE id = " + id).getRecord(ep)[0].toString();
    }

    @Override
    public String getEnumOptions(String fieldName)
    {
        // Permission has no enum fields, so this returns null for every field name.
        return null;
    }

    public static Permission[] getPermsByProfile(int profileId, EndPoints ep) throws Exception {
        // This select puts id first and then menu_id, unlike SEL_FLDS, so the rows are read here
        // by their own positions and not through getFromRow; profileId is the one asked for.
        String qs = "SELECT id, menu_id, read_only, agency_check, level FROM permission p"
                + " WHERE profile_id = " + profileId;
        Object[][] res = new MySQLQuery(qs).getRecords(ep);
        // The array is sized to the number of rows, so a profile with no permissions yields an
        // empty array.
        Permission[] lst = new Permission[res.length];
        for (int i = 0; i < lst.length; i++) {
            lst[i] = new Permission();
            Permission obj = lst[i];
            Object[] row = res[i];
            obj.id = MySQLQuery.getAsInteger(row[0]);
            obj.menuId = MySQLQuery.getAsInteger(row[1]);
            obj.profileId = profileId;
            obj.readOnly = MySQLQuery.getAsBoolean(row[2]);
            obj.agencyCheck = MySQLQuery.getAsBoolean(row[3]);
            obj.level = MySQLQuery.getAsInteger(row[4]);
        }
        return lst;
    }
}
