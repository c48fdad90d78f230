/*
 * Exercises the group and teacher schedule grids of the main window through mouse events and
 * checks the hor_sched rows they create, reject, copy and remove. setUp opens Main on seeded data,
 * takes its schedule panel and chooses level 105. Every grid is then loaded for that level.
 * groupGrid and teacherGrid choose a group or teacher and wait until the grid shows its ten rows.
 * In the seed, grid row r maps to span_id r+1 and column c to week_day c-1.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.panels.SchedPanel;
import forms.Fixture;
import forms.Main;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The schedule grids of the main window create, check and copy hor_sched entries. */
class ScheduleGridTest {

    EndPoints ep;
    Main main;
    SchedPanel panel;

    @BeforeEach
    void setUp() throws Exception {
        ep = Fixture.seed();
        main = onEdt(() -> new Main(ep));
        onEdt(() -> {
            main.setVisible(true);
            return null;
        });
        panel = field(main, "schedPanel");
        // The level must be chosen before any group or teacher, because the choosers below list
        // only entries of that level.
        choose(field(panel, "cmbLevel"), 105);
    }

    @AfterEach
    void tearDown() {
        main.dispose();
    }

    JTable groupGrid(int grpId) throws Exception {
        choose(field(panel, "cmbGroup"), grpId);
        JTable grid = field(panel, "tblGroup");
        // Ten rows mean the spans have loaded. Clicking earlier could hit an empty grid.
        waitFor(() -> grid.getRowCount() == 10);
        return grid;
    }

    @Test
    void doubleClickOnTheGroupGridCreatesAnEntryWithTheRequirementTeacher() throws Exception {
        JTable grid = groupGrid(1);
        click(grid, 0, 1, 1, 2);
        FrmHorSchedGroup form = waitFor(() -> find(FrmHorSchedGroup.class));
        choose(field(form, "cmbSub"), 2);
        // After subject 2 is chosen, the teacher chooser is filled with teacher 2, taken from the
        // group's requirement for that subject.
        assertEquals(2, ((Utils.mysqlTable.mySQLChooser.MySQLChooser) field(form, "cmbTeach")).getId());
        pressAndClose(field(form, "okCancel"), form);
        // Row 0 and column 1 map to span_id 1 and week_day 0, giving teacher 2, group 1, subject
        // 2.
        assertArrayEquals(new Object[]{2, 1, 2, 1, 0}, rows(ep, "SELECT teach_id, grp_id, sub_id, span_id, week_day FROM hor_sched")[0]);
        waitFor(() -> grid.getValueAt(0, 1) != null);
    }

    @Test
    void aTeacherCannotTeachTwoGroupsInTheSameSpan() throws Exception {
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (1, 1, 1, 1, 0)");
        JTable grid = groupGrid(2);
        click(grid, 0, 1, 1, 2);
        FrmHorSchedGroup form = waitFor(() -> find(FrmHorSchedGroup.class));
        choose(field(form, "cmbSub"), 1);
        press(field(form, "okCancel"));
        assertTrue(awaitDialog("Error").startsWith("El profesor ya tiene una asignación en esa franja."));
        form.dispose();
        // The rejected save writes nothing, so only the entry inserted at the start remains.
        assertEquals(1L, rows(ep, "SELECT COUNT(*) FROM hor_sched")[0][0]);
    }

    @Test
    void anEntryIsCopiedToAnotherDayFromTheGridMenu() throws Exception {
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (1, 1, 1, 1, 0)");
        JTable grid = groupGrid(1);
        waitFor(() -> grid.getValueAt(0, 1) != null);
        // The click with arguments 3 and 1 on an occupied cell opens the panel's popup menu. The
        // wait makes sure it is showing before the copy item is pressed.
        click(grid, 0, 1, 3, 1);
        waitFor(() -> ((javax.swing.JPopupMenu) field(panel, "pop")).isShowing());
        press(field(panel, "btnCopyDay"));
        FrmCopyHorSched form = waitFor(() -> find(FrmCopyHorSched.class));
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(form, "cmbDay")).setSelectedIndex(2);
            return null;
        });
        choose(field(form, "cmbSpan"), 2);
        press(form.getContentPane().getComponent(1));
        waitFor(() -> !form.isShowing());
        // The new entry gets id 2. Day index 2 and span 2 replace the original's week_day 0 and
        // span_id 1, while teacher, group and subject are kept.
        assertArrayEquals(new Object[]{1, 1, 1, 2, 2}, rows(ep, "SELECT teach_id, grp_id, sub_id, span_id, week_day FROM hor_sched WHERE id = 2")[0]);
    }

    JTable teacherGrid(PnlHorSchedsTeacher teachers, int teachId) throws Exception {
        onEdt(() -> {
            ((JTabbedPane) field(panel, "tab")).setSelectedIndex(1);
            return null;
        });
        choose(field(teachers, "cmbTeacher"), teachId);
        JTable grid = field(teachers, "tblTeacher");
        waitFor(() -> grid.getRowCount() == 10);
        return grid;
    }

    @Test
    void doubleClickOnTheTeacherGridCreatesAnEntryForThatTeacher() throws Exception {
        JTable grid = teacherGrid(field(panel, "pnlHorSchedsTeacher1"), 3);
        click(grid, 7, 5, 1, 2);
        FrmHorSchedTeacher form = waitFor(() -> find(FrmHorSchedTeacher.class));
        choose(field(form, "cmbGroup"), 1);
        choose(field(form, "cmbSub"), 3);
        pressAndClose(field(form, "okCancel"), form);
        // Row 7 and column 5 map to span_id 8 and week_day 4, and the teacher is the one shown in
        // the grid, 3.
        assertArrayEquals(new Object[]{3, 1, 3, 8, 4}, rows(ep, "SELECT teach_id, grp_id, sub_id, span_id, week_day FROM hor_sched")[0]);
    }

    @Test
    void aRightClickOnTheSpanColumnOpensNoMenu() throws Exception {
        JTable groups = groupGrid(1);
        onEdt(() -> {
            // Column 0 holds the spans, not a day, so releasing the same button there must open no
            // popup on either grid.
            groups.dispatchEvent(release(groups, 0, 0, 3, 1));
            return null;
        });
        PnlHorSchedsTeacher teachers = field(panel, "pnlHorSchedsTeacher1");
        JTable grid = teacherGrid(teachers, 3);
        onEdt(() -> {
            grid.dispatchEvent(release(grid, 0, 0, 3, 1));
            return null;
        });
        assertFalse(((javax.swing.JPopupMenu) field(teachers, "pop")).isShowing());
    }

    @Test
    void choosingATeacherReportsNoRowPastTheGrid() throws Exception {
        PnlHorSchedsTeacher teachers = field(panel, "pnlHorSchedsTeacher1");
        JTable grid = field(teachers, "tblTeacher");
        java.util.List<javax.swing.event.TableModelEvent> events = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every model event fired while the teacher's rows load is recorded. The events are
        // collected in a CopyOnWriteArrayList because they are read later from the test thread.
        grid.getModel().addTableModelListener(events::add);
        teacherGrid(teachers, 3);
        // Swing uses Integer.MAX_VALUE as lastRow for whole-table events. Any other event must
        // name a row that exists in the grid.
        assertTrue(events.stream().allMatch(e -> e.getLastRow() == Integer.MAX_VALUE || e.getLastRow() < grid.getRowCount()));
    }

    @Test
    void anEntryIsRemovedFromTheTeacherGridMenu() throws Exception {
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (3, 1, 3, 1, 0)");
        PnlHorSchedsTeacher teachers = field(panel, "pnlHorSchedsTeacher1");
        JTable grid = teacherGrid(teachers, 3);
        waitFor(() -> grid.getValueAt(0, 1) != null);
        click(grid, 0, 1, 3, 1);
        waitFor(() -> ((javax.swing.JPopupMenu) field(teachers, "pop")).isShowing());
        press(field(teachers, "btnRemove"));
        answer("Confirmar", javax.swing.JOptionPane.YES_OPTION);
        // Removal happens after the YES answer, so the count is polled until it reaches 0.
        waitFor(() -> rows(ep, "SELECT COUNT(*) FROM hor_sched")[0][0].equals(0L));
    }
}
