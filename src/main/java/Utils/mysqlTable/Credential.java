/*
 * Session data of the signed-in employee.
 */
package Utils.mysqlTable;

/**
 * Holds values set at sign-in. Only the employee id is read back, through getEmployeeId, which
 * EndPoints uses when no Employee is set.
 */
public class Credential {

    private String sessionId;
    private int daysLeftPasswordExpiration;
    private int employeeId;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setDaysLeftPasswordExpiration(int days) {
        this.daysLeftPasswordExpiration = days;
    }

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public int getEmployeeId() {
        return employeeId;
    }
}
