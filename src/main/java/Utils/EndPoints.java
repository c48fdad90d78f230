/*
 * Connection handle passed to every query and form: the session's employee and credential, and
 * the JDBC connection to the database named by db.properties (each key may be overridden by a
 * system property of the same name).
 */
package Utils;

import Utils.mysqlTable.Credential;
import forms.general.Employee;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class EndPoints {

    private Employee employee;
    private Credential credential;
    private Connection conn;

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public void setCredential(Credential credential) {
        this.credential = credential;
    }

    public int getEmployeeId() {
        return employee != null ? employee.id : credential.getEmployeeId();
    }

    public static String getSetting(String key) throws Exception {
        Properties p = new Properties();
        try (InputStream in = EndPoints.class.getResourceAsStream("/db.properties")) {
            p.load(in);
        }
        return System.getProperty(key, p.getProperty(key, ""));
    }

    public synchronized Connection getConnection() throws Exception {
        if (conn == null || conn.isClosed()) {
            String url = "jdbc:mariadb://" + getSetting("db.host") + ":" + getSetting("db.port") + "/" + getSetting("db.name");
            conn = DriverManager.getConnection(url, getSetting("db.user"), getSetting("db.password"));
        }
        return conn;
    }
}
