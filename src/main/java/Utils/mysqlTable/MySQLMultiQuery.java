/*
 * Several queries sent together; the results are then read back one by one, in the order the
 * queries were added, by getResult (all rows) or getAsRow/getAsInteger/getAsBoolean (first cell).
 */
package Utils.mysqlTable;

import Utils.EndPoints;

import java.util.ArrayList;
import java.util.List;

public class MySQLMultiQuery {

    private final List<String> queries = new ArrayList<>();
    private final List<Object[][]> results = new ArrayList<>();
    private int next;

    public void addQuery(String query) {
        queries.add(query);
    }

    public void getResults(EndPoints ep) throws Exception {
        results.clear();
        next = 0;
        for (String q : queries) {
            results.add(new MySQLQuery(q).getRecords(ep));
        }
    }

    public Object[][] getResult() {
        return results.get(next++);
    }

    public Object[] getAsRow() {
        Object[][] r = getResult();
        return r.length > 0 ? r[0] : null;
    }

    public Integer getAsInteger() {
        Object[] row = getAsRow();
        return row == null ? null : MySQLQuery.getAsInteger(row[0]);
    }

    public Boolean getAsBoolean() {
        Object[] row = getAsRow();
        return row == null ? null : MySQLQuery.getAsBoolean(row[0]);
    }
}
