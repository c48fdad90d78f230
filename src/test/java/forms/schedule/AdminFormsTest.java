/*
 * Drives the schedule administration windows through their Swing controls and checks the rows they
 * write to the database. Each test opens a list window on seeded data, presses its add or action
 * button and waits for the editor dialog with find. It fills the editor's fields, which are looked
 * up by name with field and changed inside onEdt. It then presses the editor's ok control. Because
 * saving and reloading finish asynchronously, the tests poll with waitFor until the table's row
 * count changes, and then query the database with rows.
 */
package forms.schedule;

import Utils.EndPoints;
import Utils.mysqlTable.MySQLPanel;
import forms.Fixture;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The administration lists and their editors write real rows. */
class AdminFormsTest {

    EndPoints ep;

    @BeforeEach
    void setUp() throws Exception {
        ep = Fixture.seed();
    }

    /**
     * Looks up a named text field of a form by reflection and sets its text inside onEdt, so that
     * every editor is typed into the same way.
     */
    void type(Object form, String field, String text) throws Exception {
        JTextField f = field(form, field);
        onEdt(() -> {
            f.setText(text);
            return null;
        });
    }

    @Test
    void levelIsAddedFromTheLevelList() throws Exception {
        FrmHorLevels list = open(FrmHorLevels.class, () -> new FrmHorLevels(null, ep).setVisible(true));
        MySQLPanel tbl = field(list, "tbl");
        // The seed holds one level, so the list starts with one row. After saving, the test waits
        // for it to reach two.
        assertEquals(1, tbl.getRowCount());
        press(field(tbl, "btnAdd"));
        FrmHorLevel form = waitFor(() -> find(FrmHorLevel.class));
        type(form, "txtName", "Bachillerato");
        onEdt(() -> {
            ((javax.swing.text.JTextComponent) field(form, "txtLabel")).setText("BACH");
            return null;
        });
        pressAndClose(field(form, "okCancel1"), form);
        waitFor(() -> tbl.getRowCount() == 2);
        assertEquals("BACH", rows(ep, "SELECT label FROM hor_level WHERE name = 'Bachillerato'")[0][0]);
        list.dispose();
    }

    @Test
    void levelCopyDuplicatesItsTeachersGroupsAndSchedule() throws Exception {
        exec(ep, "INSERT INTO hor_sched (teach_id, grp_id, sub_id, span_id, week_day) VALUES (1, 1, 1, 1, 0)");
        FrmHorLevels list = open(FrmHorLevels.class, () -> new FrmHorLevels(null, ep).setVisible(true));
        MySQLPanel tbl = field(list, "tbl");
        onEdt(() -> {
            tbl.setSelectedIndex(0);
            return null;
        });
        // A level must be selected first, because the copy acts on the selected row. The
        // information dialog is awaited so the copy has finished before the counts are read.
        press((JButton) field(list, "btnCopy"));
        awaitDialog("Información");
        // The copy doubles each count: one level becomes 2, the one schedule entry inserted above
        // becomes 2, and the three seeded teachers become 6.
        assertEquals(2L, rows(ep, "SELECT COUNT(*) FROM hor_level")[0][0]);
        assertEquals(2L, rows(ep, "SELECT COUNT(*) FROM hor_sched")[0][0]);
        assertEquals(6L, rows(ep, "SELECT COUNT(*) FROM hor_teacher")[0][0]);
        list.dispose();

        // Only the administrator adds levels, and a copy adds one.
        EndPoints other = new EndPoints();
        forms.general.Employee emp = new forms.general.Employee();
        // This EndPoints carries only an employee with id 2. With it, the copy button must not be
        // showing.
        emp.id = 2;
        other.setEmployee(emp);
        FrmHorLevels limited = open(FrmHorLevels.class, () -> new FrmHorLevels(null, other).setVisible(true));
        assertFalse(((JButton) field(limited, "btnCopy")).isShowing());
        limited.dispose();
    }

    @Test
    void teacherIsAddedAndEditedFromTheTeacherList() throws Exception {
        FrmHorTeachers list = open(FrmHorTeachers.class, () -> new FrmHorTeachers(null, ep).setVisible(true));
        // Choosing level 105 filters the list to its three seeded teachers. The new teacher then
        // takes that level_id, as the final query checks.
        choose(field(list, "cmbLevel"), 105);
        MySQLPanel tbl = field(list, "tbl");
        waitFor(() -> tbl.getRowCount() == 3);
        press(field(tbl, "btnAdd"));
        FrmHorTeacher form = waitFor(() -> find(FrmHorTeacher.class));
        type(form, "txtName", "Nuevo Profesor");
        pressAndClose(field(form, "okCancel1"), form);
        waitFor(() -> tbl.getRowCount() == 4);
        assertEquals(105, rows(ep, "SELECT level_id FROM hor_teacher WHERE name = 'Nuevo Profesor'")[0][0]);
        list.dispose();
    }

    @Test
    void groupNeedsAModalityAndIsSavedWithIt() throws Exception {
        FrmHorGroups list = open(FrmHorGroups.class, () -> new FrmHorGroups(null, ep).setVisible(true));
        choose(field(list, "cmbLevel"), 105);
        MySQLPanel tbl = field(list, "tbl");
        waitFor(() -> tbl.getRowCount() == 2);
        press(field(tbl, "btnAdd"));
        FrmHorGroup form = waitFor(() -> find(FrmHorGroup.class));
        type(form, "txtName", "3B");
        // The first press, made without a modality, must raise an error dialog and leave the
        // editor open. The same form is then completed and saved.
        press(field(form, "okCancel1"));
        assertEquals("Seleccione una modalidad", awaitDialog("Error"));
        onEdt(() -> {
            ((Utils.mysqlTable.MySQLEnumCombo) field(form, "cmbModality")).setValue("PEDAGOGICAL");
            return null;
        });
        pressAndClose(field(form, "okCancel1"), form);
        waitFor(() -> tbl.getRowCount() == 3);
        assertEquals("PEDAGOGICAL", rows(ep, "SELECT modality FROM hor_group WHERE name = '3B'")[0][0]);
        list.dispose();
    }

    @Test
    void groupListIsExportedToACsvFile(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
        // A name containing the semicolon separator forces the exporter to quote the field, as the
        // third line of the file checks.
        exec(ep, "UPDATE hor_group SET name = '2A; tarde' WHERE id = 2");
        FrmHorGroups list = open(FrmHorGroups.class, () -> new FrmHorGroups(null, ep).setVisible(true));
        choose(field(list, "cmbLevel"), 105);
        MySQLPanel tbl = field(list, "tbl");
        waitFor(() -> tbl.getRowCount() == 2);
        onEdt(() -> {
            // Only the first row is selected, yet the export must hold both groups: the header
            // plus two rows gives the three lines asserted below.
            tbl.setSelectedIndex(0);
            return null;
        });
        press(field(list, "btnExp"));
        javax.swing.JFileChooser fc = waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JDialog d && d.getContentPane().getComponent(0) instanceof javax.swing.JFileChooser c) {
                    return c;
                }
            }
            return null;
        });
        onEdt(() -> {
            // The file is chosen without an extension. The exporter appends .csv, which is why
            // grupos.csv is the path that is awaited.
            fc.setSelectedFile(dir.resolve("grupos").toFile());
            fc.approveSelection();
            return null;
        });
        java.nio.file.Path csv = dir.resolve("grupos.csv");
        // Polls until the file exists and has content, since writing happens after the chooser
        // closes.
        waitFor(() -> java.nio.file.Files.exists(csv) && java.nio.file.Files.size(csv) > 0);
        java.util.List<String> lines = java.nio.file.Files.readAllLines(csv);
        assertEquals("Nombre;Semestre;Modalidad;Facilitador;Materias", lines.get(0));
        assertTrue(lines.get(1).startsWith("1A;1;"), lines.get(1));
        assertTrue(lines.get(2).startsWith("\"2A; tarde\";2;"), lines.get(2));
        assertEquals(3, lines.size());
        list.dispose();
    }

    @Test
    void requirementIsAddedAndRequirementsAreCopiedFromAnotherGroup() throws Exception {
        FrmHorReqs reqs = open(FrmHorReqs.class, () -> new FrmHorReqs(null, ep, 2, 105).setVisible(true));
        MySQLPanel tbl = field(reqs, "tbl");
        // Group 2 of level 105 starts with two requirements. Adding subject 3 with 2 hours makes
        // three.
        assertEquals(2, tbl.getRowCount());
        press(field(tbl, "btnAdd"));
        FrmHorReq form = waitFor(() -> find(FrmHorReq.class));
        choose(field(form, "cmbSub"), 3);
        onEdt(() -> {
            ((Utils.controls.IntegerTextField) field(form, "txtHours")).setValue(2);
            return null;
        });
        pressAndClose(field(form, "okCancel1"), form);
        waitFor(() -> tbl.getRowCount() == 3);

        // Copying from group 1 must be confirmed with YES. It leaves group 2 with three
        // requirement rows whose hours sum to 10. The sum is polled because the copy completes
        // after the answer.
        choose(field(reqs, "cmbSource"), 1);
        press((JButton) field(reqs, "btnCopy"));
        answer("Confirmar", javax.swing.JOptionPane.YES_OPTION);
        waitFor(() -> ((Number) rows(ep, "SELECT SUM(hours) FROM hor_req WHERE grp_id = 2")[0][0]).intValue() == 10);
        assertEquals(3L, rows(ep, "SELECT COUNT(*) FROM hor_req WHERE grp_id = 2")[0][0]);
        reqs.dispose();
    }

    @Test
    void teacherActivitiesAndAvailabilityAreSaved() throws Exception {
        FrmHorTeachComps comps = open(FrmHorTeachComps.class, () -> new FrmHorTeachComps(null, ep, 1).setVisible(true));
        press(field(field(comps, "tbl"), "btnAdd"));
        FrmHorTeachComps.Editor comp = waitFor(() -> find(FrmHorTeachComps.Editor.class));
        type(comp, "txtDescription", "Tutoría");
        // Hours are typed as the text 3 and must be stored as the integer 3.
        type(comp, "txtHours", "3");
        pressAndClose(field(comp, "okCancel"), comp);
        assertEquals(3, rows(ep, "SELECT hours FROM hor_teach_comp WHERE teacher_id = 1 AND description = 'Tutoría'")[0][0]);
        comps.dispose();

        FrmHorTeachAvails avails = open(FrmHorTeachAvails.class, () -> new FrmHorTeachAvails(null, ep, 1, 105).setVisible(true));
        press(field(field(avails, "tbl"), "btnAdd"));
        FrmHorTeachAvails.Editor avail = waitFor(() -> find(FrmHorTeachAvails.Editor.class));
        choose(field(avail, "cmbSpan"), 2);
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(avail, "cmbDay")).setSelectedIndex(3);
            ((JCheckBox) field(avail, "chkAvailable")).setSelected(false);
            return null;
        });
        pressAndClose(field(avail, "okCancel"), avail);
        Object[] row = rows(ep, "SELECT weekday, span_id, available FROM hor_teach_avail WHERE teacher_id = 1")[0];
        assertArrayEquals(new Object[]{3, 2, false}, row);
        avails.dispose();
    }

}
