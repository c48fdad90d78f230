/*
 * Runs the automatic planner against level 105 of the seed, both through the FrmPlanner window and
 * through MiniPlanner directly. The window loads a problem when a level is chosen. Solving starts
 * on a button press and is stopped by the user, and then the solution can be saved. The order of
 * these presses matters because each button is enabled only after the previous step. Other tests
 * check that a requirement with no teacher stops loading with a named error and that the report
 * scores the saved schedule.
 */
package forms.schedule.autoPlanning;

import Utils.EndPoints;
import forms.Fixture;
import forms.schedule.autoPlanning.ui.ConstraintViolationPanel;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The planner solves a level, saves its schedule and reports the saved schedule's score. */
class PlannerTest {

    EndPoints ep;

    @BeforeEach
    void setUp() throws Exception {
        ep = Fixture.seed();
    }

    @Test
    void plannerSolvesTheLevelAndSavesEveryRequiredHour() throws Exception {
        FrmPlanner frm = open(FrmPlanner.class, () -> new FrmPlanner(null, ep).setVisible(true));
        choose(field(frm, "cmbLevelId"), 105);
        // Solving can start only once the chosen level has been loaded into the form's problem.
        waitFor(() -> field(frm, "problem") != null);
        JLabel progress = field(frm, "lblProgress");
        java.util.List<Boolean> onEventThread = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Each change of the progress text records whether it ran on the event dispatch thread.
        // The assertion near the end requires that none did not.
        progress.addPropertyChangeListener("text", e -> onEventThread.add(javax.swing.SwingUtilities.isEventDispatchThread()));
        press((JButton) field(frm, "btnSolve"));
        // The search is under way once a score other than the initial one is shown and the solve
        // button is disabled. The sleep then lets it run for two seconds before stopping.
        waitFor(() -> progress.getText().startsWith("Total Score:") && !progress.getText().contains("init") && !((JButton) field(frm, "btnSolve")).isEnabled());
        Thread.sleep(2000);
        press((JButton) field(frm, "btnStop"));
        assertEquals("El proceso de búsqueda terminó.", awaitDialog("Información"));
        waitFor(() -> ((JButton) field(frm, "btnSave")).isEnabled());
        press((JButton) field(frm, "btnSave"));
        assertEquals("La solución se guardó con éxito.", awaitDialog("Información"));
        // Sixteen saved rows stand for every required hour of level 105. The next query counts
        // teacher, span and day combinations used more than once, which must be none.
        assertEquals(16L, rows(ep, "SELECT COUNT(*) FROM hor_sched")[0][0]);
        assertEquals(0L, rows(ep, "SELECT COUNT(*) FROM (SELECT teach_id FROM hor_sched GROUP BY teach_id, span_id, week_day HAVING COUNT(*) > 1) t")[0][0]);
        assertFalse(onEventThread.contains(false));
        frm.dispose();
    }

    @Test
    void aLevelThatFailsToLoadLeavesThePlannerOnTheLastOne() throws Exception {
        exec(ep, "INSERT INTO hor_level (id, name, label, footer, visible) VALUES (106, 'Otro', 'OT', '', 1)");
        exec(ep, "INSERT INTO hor_group (id, name, modality, sem, teach_id, level_id, active) VALUES (3, '1B', 'ACADEMIC', '1', 1, 106, 1)");
        exec(ep, "INSERT INTO hor_subject (id, level_id, name, type) VALUES (5, 106, 'Arte', 'REGULAR')");
        exec(ep, "INSERT INTO hor_req (grp_id, sub_id, hours, teach_id) VALUES (3, 5, 2, NULL)");
        FrmPlanner frm = open(FrmPlanner.class, () -> new FrmPlanner(null, ep).setVisible(true));
        choose(field(frm, "cmbLevelId"), 105);
        // The problem loaded for level 105 is kept so the test can check that the failed load of
        // 106 leaves the very same object in place.
        Object problem = waitFor(() -> field(frm, "problem"));
        choose(field(frm, "cmbLevelId"), 106);
        // Level 106 has a requirement with no teacher. The error names its group and subject, and
        // both the cache level and the problem stay on 105.
        assertEquals("1B - Arte missing teacher.", awaitDialog("Error"));
        assertEquals(105, ((Cache) field(frm, "cache")).getLevelId());
        assertSame(problem, field(frm, "problem"));
        frm.dispose();
    }

    @Test
    void reportScoresTheSavedSchedule() throws Exception {
        // Two hours of the same subject for group 1 on Monday's first span: a group clash.
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (1, 1, 1, 1, 0), (1, 1, 1, 1, 0)");
        var problem = MiniPlanner.getProblem(105, ep);
        // Both inserted rows have a slot, and placing them in the same span yields at least one
        // Hard score row.
        assertEquals(2, problem.getClases().stream().filter(a -> a.getSlot() != null).count());
        var rows = MiniPlanner.getScores(problem);
        assertTrue(rows.stream().anyMatch(r -> r.type().equals("Hard")));

        FrmReport report = open(FrmReport.class, () -> new FrmReport(null, 105, ep).setVisible(true));
        ConstraintViolationPanel panel = field(report, "tblViolations");
        JTable table = field(panel, "table");
        // The report window must list exactly as many violations as getScores returns for the same
        // level.
        assertEquals(rows.size(), table.getRowCount());
        report.dispose();
    }

    @Test
    void aRequirementWithoutTeacherStopsTheLoad() throws Exception {
        exec(ep, "UPDATE hor_req SET teach_id = NULL WHERE grp_id = 2 AND sub_id = 2");
        // Clearing the teacher of group 2's subject 2 makes loading throw, with the message built
        // as group name, subject name and missing teacher.
        Exception ex = assertThrows(RuntimeException.class, () -> MiniPlanner.getProblem(105, ep));
        assertEquals("2A - Lengua missing teacher.", ex.getMessage());
    }
}
