/*
 * Drives the program's main window and the profile form through real Swing events on the seeded
 * database. One test presses every menu entry and expects each one to open a dialog owned by the
 * main window with no error dialog. Two tests save a new profile, first failing without a module,
 * and edit a stored profile reached through the menu's selection dialog; each then checks the
 * written row. Controls are reached through private fields, and clicks go through Fixture so the
 * test thread only polls for the windows that result.
 */
package forms;

import Utils.EndPoints;
import forms.system.FrmProfile;

import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The program's start: the main window, its level chooser and every menu entry. */
class MainTest {

    @Test
    void everyMenuEntryOpensItsFormOverTheMainWindow() throws Exception {
        EndPoints ep = Fixture.seed();
        // The window is built on the event thread, like every Swing call of the test.
        Main main = onEdt(() -> new Main(ep));
        onEdt(() -> {
            main.setVisible(true);
            return null;
        });
        // Private fields are followed down to the level combo, which lists two entries from the
        // seeded data.
        Object levels = field(field(field(main, "schedPanel"), "cmbLevel"), "cmbLevel");
        javax.swing.JComboBox<?> combo = field(levels, "combo");
        assertEquals(2, combo.getItemCount());
        int opened = 0;
        for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = main.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                // Separators come back as null items and are skipped, so they do not count as
                // opened forms.
                if (item == null) {
                    continue;
                }
                // press returns at once, so the test then polls for a showing dialog owned by the
                // main window.
                press(item);
                JDialog form = waitFor(() -> {
                    for (Window w : main.getOwnedWindows()) {
                        if (w instanceof JDialog d && d.isShowing()) {
                            return d;
                        }
                    }
                    return null;
                });
                // The item's text is the failure message, so an entry that opens an error dialog
                // is named in the failure.
                assertNull(errorText(), item.getText());
                onEdt(() -> {
                    form.dispose();
                    return null;
                });
                opened++;
            }
        }
        // Nine menu entries open a form; a change in the menus changes this count.
        assertEquals(9, opened);
        main.dispose();
    }

    @Test
    void newProfileIsSavedWithItsModule() throws Exception {
        EndPoints ep = Fixture.seed();
        // open runs setVisible on its own thread, so a dialog that blocks does not hold the test.
        FrmProfile frm = open(FrmProfile.class, () -> new FrmProfile(null, ep).setVisible(true));
        onEdt(() -> {
            ((javax.swing.JTextField) field(frm, "txtName")).setText("Coordinador");
            ((javax.swing.text.JTextComponent) field(frm, "txtNotes")).setText("Arma los horarios");
            return null;
        });
        press(field(frm, "okCancel1"));
        // Saving without a module shows this error and leaves the form open; awaitDialog also
        // closes the error.
        assertEquals("Seleccione un Módulo", awaitDialog("Error"));
        choose(field(frm, "cmbMenu"), 1);
        // pressAndClose fails with the text of any error dialog instead of waiting until it times
        // out.
        pressAndClose(field(frm, "okCancel1"), frm);
        // The notes field is stored as the description, and the new profile is saved as active.
        assertArrayEquals(new Object[]{"Arma los horarios", 1, true}, rows(ep, "SELECT description, menu_id, active FROM profile WHERE name = 'Coordinador'")[0]);
    }

    @Test
    void aSavedProfileIsEditedFromTheSystemMenu() throws Exception {
        EndPoints ep = Fixture.seed();
        // Profile 4 is inserted as restricted and with the BI tab on, so the test can see which
        // values the edit keeps.
        exec(ep, "INSERT INTO profile (id, name, description, menu_id, restricted, show_bi_tab) VALUES (4, 'Coordinador', 'Arma los horarios', 2, 1, 1)");
        Main main = onEdt(() -> new Main(ep));
        // The second item of the second menu asks which profile to edit.
        press(main.getJMenuBar().getMenu(1).getItem(1));
        JOptionPane pick = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing() && "Editar Perfil".equals(d.getTitle())) {
                    return (JOptionPane) d.getContentPane().getComponent(0);
                }
            }
            return null;
        });
        // The selection dialog's message is the chooser itself; profile 4 is chosen before OK.
        choose(pick.getMessage(), 4);
        answer("Editar Perfil", JOptionPane.OK_OPTION);
        FrmProfile frm = waitFor(() -> find(FrmProfile.class));
        assertEquals("Edición del Perfil - Coordinador", frm.getTitle());
        java.awt.Component ok = field(frm, "okCancel1");
        // Waits until the OK button fits in the content pane, so the form is laid out before its
        // controls are read.
        waitFor(() -> ok.getY() + ok.getHeight() <= frm.getContentPane().getHeight());
        javax.swing.JCheckBox bi = field(frm, "chkShowBiTab");
        // The stored show_bi_tab value of 1 is loaded into the checkbox.
        assertTrue(bi.isSelected());
        onEdt(() -> {
            ((javax.swing.text.JTextComponent) field(frm, "txtNotes")).setText("Revisa los horarios");
            ((javax.swing.JCheckBox) field(frm, "chkActive")).setSelected(false);
            bi.setSelected(false);
            return null;
        });
        pressAndClose(field(frm, "okCancel1"), frm);
        // The name, module and restricted flag are kept, while the description, active flag and BI
        // tab take the edited values.
        assertArrayEquals(new Object[]{"Coordinador", "Revisa los horarios", 2, false, true, false},
                rows(ep, "SELECT name, description, menu_id, active, restricted, show_bi_tab FROM profile WHERE id = 4")[0]);
        main.dispose();
    }
}
