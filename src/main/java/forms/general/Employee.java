/*
 * The employee of a session; only the id is used, by EndPoints.getEmployeeId.
 */
package forms.general;

public class Employee {

    public int id;
}
