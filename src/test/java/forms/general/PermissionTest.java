/*
 * Checks that the permissions of a profile are read with their rights and that permissions and
 * schedule entries get readable names. Each test starts from the Fixture seed. Two permission rows
 * are added for two different profiles, so a lookup by profile can be shown to filter.
 */
package forms.general;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import forms.Fixture;
import forms.schedule.HorSched;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** A profile's permissions are read with their rights, and permissions and schedules have names. */
class PermissionTest {

    EndPoints ep;

    @BeforeEach
    void setUp() throws Exception {
        ep = Fixture.seed();
        // Row 1 belongs to profile 7 with both flags set and level 3. Row 2 belongs to profile 8
        // with both flags cleared, so each profile has exactly one permission.
        exec(ep, "INSERT INTO permission (id, menu_id, profile_id, read_only, agency_check, level) VALUES (1, 1, 7, 1, 1, 3), (2, 2, 8, 0, 0, 1)");
    }

    @Test
    void aProfileGetsItsOwnPermissionsWithTheirRights() throws Exception {
        Permission[] perms = Permission.getPermsByProfile(7, ep);
        assertEquals(1, perms.length);
        // The stored 1 values for read_only and agency_check must come back as the booleans true,
        // and level 3 as the integer 3.
        assertArrayEquals(new Object[]{1, 7, true, true, 3},
                new Object[]{perms[0].menuId, perms[0].profileId, field(perms[0], "readOnly"), field(perms[0], "agencyCheck"), field(perms[0], "level")});
        MySQLPanel tbl = onEdt(MySQLPanel::new);
        onEdt(() -> {
            // The table is built and filled inside onEdt. Filling it for profile 8 must yield only
            // that profile's single row.
            new Permission().prepareTable(ep, tbl, 8);
            return null;
        });
        assertEquals(1, tbl.getRowCount());
    }

    @Test
    void permissionsAndSchedulesAreNamedInChoosers() throws Exception {
        exec(ep, "INSERT INTO hor_sched (id, teach_id, grp_id, sub_id, span_id, week_day) VALUES (5, 1, 1, 1, 2, 3)");
        // The name is built from the stored menu_id and profile_id. The schedule entry's name is
        // built from its group, week_day and span_id.
        assertEquals("Menu: 1 - Profile: 7", new Permission().toString(1, ep));
        assertEquals("Group: 1 - Day: 3 - Span: 2", new HorSched().toString(5, ep));
        onEdt(() -> {
            new Permission().prepareChooser(ep, new MySQLChooser());
            new HorSched().prepareChooser(ep, new MySQLChooser());
            return null;
        });
    }
}
