/*
 * Describes one column of the rows given to a MySQLTable or MySQLPanel: its type (KEY columns are
 * hidden and identify the row), width, title and, for ENUM columns, "VALUE=Label&..." options.
 */
package Utils.mysqlTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class MySQLCol {

    /**
     * Type codes tested by format and getColumnClass. MySQLPanel separates KEY columns from the
     * shown values.
     */
    public static final int KEY = 0, TEXT = 1, TIME = 4, INTEGER = 6, BOOLEAN = 7, ENUM = 8;

    public final int type;
    public final int width;
    public final String title;
    /**
     * Option labels keyed by stored value, kept in the order they were given.
     */
    private final Map<String, String> options = new LinkedHashMap<>();

    public MySQLCol(int type) {
        this(type, 0, "");
    }

    public MySQLCol(int type, int width, String title) {
        this(type, width, title, null);
    }

    public MySQLCol(int type, int width, String title, String enumOptions) {
        this.type = type;
        this.width = width;
        this.title = title;
        this.options.putAll(parseOptions(enumOptions));
    }

    /**
     * Splits at "&", then at the first "=", so a label may itself contain "=". A pair without "="
     * uses its value as its label. For example, "A=Alta&B" gives A→Alta and B→B. Null or empty
     * text gives an empty map. A repeated value replaces the earlier label but keeps its first
     * position.
     */
    public static Map<String, String> parseOptions(String enumOptions) {
        Map<String, String> map = new LinkedHashMap<>();
        if (enumOptions != null && !enumOptions.isEmpty()) {
            for (String pair : enumOptions.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : kv[0]);
            }
        }
        return map;
    }

    /** The value as it is shown in a cell. */
    public Object format(Object value) {
        if (value == null) {
            // A null BOOLEAN cell shows as false, an unchecked box. Every other type shows null.
            return type == BOOLEAN ? Boolean.FALSE : null;
        }
        switch (type) {
            case TIME:
                // 12-hour clock with the locale's AM/PM marker: a time of 14:05 shows as 02:05
                // followed by the PM marker.
                return new SimpleDateFormat("hh:mm a").format(MySQLQuery.getAsDate(value));
            case INTEGER:
                return MySQLQuery.getAsInteger(value);
            case BOOLEAN:
                return MySQLQuery.getAsBoolean(value);
            case ENUM:
                // A value with no matching option is shown as stored.
                return options.getOrDefault(value.toString(), value.toString());
            default:
                // Dates are written as SQL literals without the quotes, so a java.sql.Date shows
                // as yyyy-MM-dd. Any other value uses toString.
                return value instanceof Date ? MySQLQuery.toLiteral(value).replace("'", "") : value.toString();
        }
    }

    public Class<?> getColumnClass() {
        // Kept in step with format: BOOLEAN cells hold Booleans and INTEGER cells hold Integers. A
        // JTable's default renderers can then draw check boxes and numbers.
        return type == BOOLEAN ? Boolean.class : type == INTEGER ? Integer.class : String.class;
    }
}
