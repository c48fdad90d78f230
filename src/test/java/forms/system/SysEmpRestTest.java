/*
 * Checks the employee undo records: methods that find nothing to undo return null, and a recorded
 * deletion of a manager's vehicles is restored.
 */
package forms.system;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLBatch;
import forms.Fixture;

import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** Undo records put back what an employee had, and record nothing where he had nothing. */
class SysEmpRestTest {

    @Test
    void aManagerGetsBackHisVehiclesAndNothingIsRecordedForWhatHeLacked() throws Exception {
        EndPoints ep = Fixture.seed();
        exec(ep, "INSERT INTO com_man_veh (man_id, veh_id, road_veh) VALUES (4, 10, 1), (4, 11, 0)");
        // Employee 4 has no office orders, driver record or store, so each of these methods
        // returns null instead of a query.
        assertNull(SysEmpRest.updOrdOffice(4, ep));
        assertNull(SysEmpRest.updDriver(4, ep));
        assertNull(SysEmpRest.delComStore(4, 4, ep));
        MySQLBatch b = new MySQLBatch();
        // The undo query must be built before the DELETE in the same batch, while the two vehicle
        // rows still exist. Restoring then puts both back and leaves sys_emp_rest empty.
        b.addQuery(SysEmpRest.delComVeh(4, 4, ep));
        b.addQuery("DELETE FROM com_man_veh WHERE man_id = 4");
        b.sendData(ep);
        SysEmpRest.restore(ep, 4);
        assertEquals(2L, rows(ep, "SELECT COUNT(*) FROM com_man_veh WHERE man_id = 4")[0][0]);
        assertEquals(0L, rows(ep, "SELECT COUNT(*) FROM sys_emp_rest")[0][0]);
    }
}
