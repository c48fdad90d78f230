/*
 * Statements queued with addQuery and sent by sendData in one transaction: all of them are
 * applied, or none when one fails.
 */
package Utils.mysqlTable;

import Utils.EndPoints;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySQLBatch {

    private final List<String> queries = new ArrayList<>();

    public void addQuery(String query) {
        queries.add(query);
    }

    public void sendData(EndPoints ep) throws Exception {
        synchronized (ep) {
            Connection conn = ep.getConnection();
            conn.setAutoCommit(false);
            try (Statement st = conn.createStatement()) {
                for (String q : queries) {
                    st.execute(q);
                }
                conn.commit();
            } catch (Exception ex) {
                conn.rollback();
                throw ex;
            } finally {
                conn.setAutoCommit(true);
            }
        }
    }
}
