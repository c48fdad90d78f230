/*
 * One SQL statement with numbered placeholders (?1, ?2, ... a number may repeat). Executed as a
 * PreparedStatement on the EndPoints connection; getQuery() gives the statement with the values
 * written in as escaped literals, for callers that queue it in a MySQLBatch. The static getAs*
 * helpers convert the cells that JDBC returns.
 */
package Utils.mysqlTable;

import Utils.EndPoints;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySQLQuery {

    /**
     * Matches "?" followed by all its digits, so "?12" is placeholder 12, not placeholder 1
     * followed by a "2".
     */
    private static final Pattern PARAM = Pattern.compile("\\?(\\d+)");
    private final String query;
    /**
     * Values by placeholder number. A number never set reads as null, which becomes NULL in
     * getQuery and a null bind in prepare.
     */
    private final Map<Integer, Object> params = new HashMap<>();

    public MySQLQuery(String query) {
        this.query = query;
    }

    public MySQLQuery setParam(int index, Object value) {
        // An enum is stored as its toString, so both paths write its name as text.
        params.put(index, value instanceof Enum ? value.toString() : value);
        return this;
    }

    public String getQuery() {
        Matcher m = PARAM.matcher(query);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // quoteReplacement stops backslashes and "$" in the literal from being read as group
            // references. A repeated number writes its value again at each occurrence.
            m.appendReplacement(sb, Matcher.quoteReplacement(toLiteral(params.get(Integer.valueOf(m.group(1))))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String toLiteral(Object v) {
        if (v == null) {
            return "NULL";
        } else if (v instanceof Boolean || v instanceof Number) {
            return v.toString();
        } else if (v instanceof Date) {
            // Time and sql.Date are checked before the general format because both are Date
            // subclasses. A Timestamp or plain java.util.Date gets date and time, with fractions
            // of a second dropped.
            String fmt = v instanceof java.sql.Time ? "HH:mm:ss" : v instanceof java.sql.Date ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
            return "'" + new SimpleDateFormat(fmt).format((Date) v) + "'";
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. For example, O'Brien becomes 'O\'Brien'.
        return "'" + v.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private PreparedStatement prepare(EndPoints ep, boolean keys) throws Exception {
        Connection conn = ep.getConnection();
        List<Object> values = new ArrayList<>();
        Matcher m = PARAM.matcher(query);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Each occurrence adds its own value, so JDBC positions follow text order, not the
            // numbers. "?2 AND ?1" binds param 2 at position 1, and "?1 OR ?1" binds param 1 at
            // positions 1 and 2.
            values.add(params.get(Integer.valueOf(m.group(1))));
            m.appendReplacement(sb, "?");
        }
        m.appendTail(sb);
        // Generated keys are asked for only by executeInsert.
        PreparedStatement ps = keys ? conn.prepareStatement(sb.toString(), Statement.RETURN_GENERATED_KEYS) : conn.prepareStatement(sb.toString());
        for (int i = 0; i < values.size(); i++) {
            ps.setObject(i + 1, values.get(i));
        }
        return ps;
    }

    /**
     * Cells come from getObject, so their Java types are whatever the driver maps each column to.
     */
    static Object[][] readAll(ResultSet rs) throws Exception {
        int cols = rs.getMetaData().getColumnCount();
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] row = new Object[cols];
            for (int i = 0; i < cols; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
        return rows.toArray(new Object[0][]);
    }

    public Object[][] getRecords(EndPoints ep) throws Exception {
        // Every statement here and in MySQLBatch.sendData locks the EndPoints. Statements from
        // other threads therefore cannot run on the shared connection in the middle of another
        // call, such as inside a batch's transaction.
        synchronized (ep) {
            try (PreparedStatement ps = prepare(ep, false); ResultSet rs = ps.executeQuery()) {
                return readAll(rs);
            }
        }
    }

    /** The first row, or null when there is none. */
    public Object[] getRecord(EndPoints ep) throws Exception {
        Object[][] rows = getRecords(ep);
        return rows.length > 0 ? rows[0] : null;
    }

    public int executeInsert(EndPoints ep) throws Exception {
        synchronized (ep) {
            try (PreparedStatement ps = prepare(ep, true)) {
                ps.executeUpdate();
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    // Gives 0 when the insert produced no generated key.
                    return rs.next() ? rs.getInt(1) : 0;
                }
            }
        }
    }

    public int executeUpdate(EndPoints ep) throws Exception {
        synchronized (ep) {
            try (PreparedStatement ps = prepare(ep, false)) {
                // Returns the affected row count.
                return ps.executeUpdate();
            }
        }
    }

    public int executeDelete(EndPoints ep) throws Exception {
        return executeUpdate(ep);
    }

    public String getAsString(EndPoints ep) throws Exception {
        Object[] row = getRecord(ep);
        return row == null ? null : getAsString(row[0]);
    }

    public Integer getAsInteger(EndPoints ep) throws Exception {
        Object[] row = getRecord(ep);
        return row == null ? null : getAsInteger(row[0]);
    }

    public static Integer getAsInteger(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof Number) {
            // Fractions are cut off, so 3.9 gives 3.
            return ((Number) o).intValue();
        } else if (o instanceof Boolean) {
            return ((Boolean) o) ? 1 : 0;
        }
        // Text is parsed through BigDecimal, so " 7 " gives 7 and "12.7" gives 12. Non-numeric
        // text throws NumberFormatException.
        return new BigDecimal(o.toString().trim()).intValue();
    }

    public static String getAsString(Object o) {
        return o == null ? null : o.toString();
    }

    public static Boolean getAsBoolean(Object o) {
        if (o == null) {
            return null;
        } else if (o instanceof Boolean) {
            return (Boolean) o;
        } else if (o instanceof Number) {
            // Truncation happens before the test, so 0.5 gives false and 2 gives true.
            return ((Number) o).intValue() != 0;
        }
        String s = o.toString().trim();
        // True for "true" in any case, or integer text other than zero. "yes" and "1.0" give
        // false.
        return s.equalsIgnoreCase("true") || (s.matches("-?\\d+") && Integer.parseInt(s) != 0);
    }

    public static Date getAsDate(Object o) {
        if (o == null || o instanceof Date) {
            return (Date) o;
        } else if (o instanceof LocalTime) {
            return java.sql.Time.valueOf((LocalTime) o);
        } else if (o instanceof LocalDate) {
            return java.sql.Date.valueOf((LocalDate) o);
        } else if (o instanceof LocalDateTime) {
            // A LocalDateTime is read in the system's default time zone.
            return Date.from(((LocalDateTime) o).atZone(ZoneId.systemDefault()).toInstant());
        }
        String s = o.toString().trim();
        // Chosen by length. Up to 8 characters is parsed as a time HH:mm:ss, exactly 10 as a date
        // yyyy-MM-dd, and anything else as a timestamp with date, time and optional fraction. A
        // string that does not fit its format throws IllegalArgumentException.
        return s.length() <= 8 ? java.sql.Time.valueOf(s) : s.length() == 10 ? java.sql.Date.valueOf(s) : java.sql.Timestamp.valueOf(s);
    }
}
