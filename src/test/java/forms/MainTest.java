package forms;

import Utils.EndPoints;
import forms.system.FrmProfile;

import java.awt.Window;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;

import static forms.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** The program's start: the main window, its level chooser and every menu entry. */
class MainTest {

    @Test
    void everyMenuEntryOpensItsFormOverTheMainWindow() throws Exception {
        EndPoints ep = Fixture.seed();
        Main main = onEdt(() -> new Main(ep));
        onEdt(() -> {
            main.setVisible(true);
            return null;
        });
        Object levels = field(field(field(main, "schedPanel"), "cmbLevel"), "cmbLevel");
        javax.swing.JComboBox<?> combo = field(levels, "combo");
        assertEquals(2, combo.getItemCount());
        int opened = 0;
        for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = main.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item == null) {
                    continue;
                }
                press(item);
                JDialog form = waitFor(() -> {
                    for (Window w : main.getOwnedWindows()) {
                        if (w instanceof JDialog d && d.isShowing()) {
                            return d;
                        }
                    }
                    return null;
                });
                assertNull(errorText(), item.getText());
                onEdt(() -> {
                    form.dispose();
                    return null;
                });
                opened++;
            }
        }
        assertEquals(8, opened);
        main.dispose();
    }

    @Test
    void newProfileIsSavedWithItsModule() throws Exception {
        EndPoints ep = Fixture.seed();
        exec(ep, "INSERT INTO menu (id, name, parent_id, is_mobile) VALUES (7, 'Horarios', NULL, 0)");
        FrmProfile frm = open(FrmProfile.class, () -> new FrmProfile(null, ep).setVisible(true));
        onEdt(() -> {
            ((javax.swing.JTextField) field(frm, "txtName")).setText("Coordinador");
            ((javax.swing.text.JTextComponent) field(frm, "txtNotes")).setText("Arma los horarios");
            return null;
        });
        press(field(frm, "okCancel1"));
        assertEquals("Seleccione un Módulo", awaitDialog("Error"));
        choose(field(frm, "cmbMenu"), 7);
        pressAndClose(field(frm, "okCancel1"), frm);
        assertArrayEquals(new Object[]{"Arma los horarios", 7, true}, rows(ep, "SELECT description, menu_id, active FROM profile WHERE name = 'Coordinador'")[0]);
    }
}
