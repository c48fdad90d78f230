/*
 * Test helpers: a fresh test database seeded from seed.sql, and Swing helpers that open a modal
 * window on another thread, set the private controls of a form and press its buttons.
 */
package forms;

import Utils.EndPoints;
import forms.schedule.autoPlanning.Planner;

import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.fail;

public class Fixture {

    static final String[] TABLES = {"hor_level", "hor_teacher", "hor_group", "hor_subject", "hor_span", "hor_req", "hor_sched",
        "hor_teach_avail", "hor_teach_comp", "hor_perm", "profile", "permission",
        "sys_emp_rest", "com_man_veh", "com_man_store", "driver_vehicle", "ord_office", "ord_operator"};

    /** Empties the tables, loads seed.sql (level 105 with spans, teachers, groups, subjects, requirements). */
    public static EndPoints seed() throws Exception {
        EndPoints ep = Planner.getEndpoints();
        String seed = new String(Fixture.class.getResourceAsStream("/seed.sql").readAllBytes(), StandardCharsets.UTF_8);
        try (Statement st = ep.getConnection().createStatement()) {
            for (String t : TABLES) {
                st.execute("TRUNCATE " + t);
            }
            for (String sql : seed.split(";\\s*\n")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
        return ep;
    }

    public interface Action {

        void run() throws Exception;
    }

    /**
     * Runs the opener on its own thread and returns the first new showing window of the type. A
     * Window counts as showing while its constructor is still in the window list, before its peer
     * exists, so a window is taken only once it is also displayable.
     */
    public static <T extends Window> T open(Class<T> type, Action opener) throws Exception {
        java.util.List<Window> before = Arrays.asList(Window.getWindows());
        Thread t = new Thread(() -> {
            try {
                opener.run();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && w.isDisplayable() && !before.contains(w)) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    public static <T> T waitFor(Callable<T> probe) throws Exception {
        for (int i = 0; i < 300; i++) {
            T v = onEdt(probe);
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting");
        return null;
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] out = new Object[1];
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = c.call();
            } catch (Exception ex) {
                err[0] = ex;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) out[0];
        return t;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Runs the action on the event thread without waiting, as a user's click would. */
    public static void later(Action a) {
        SwingUtilities.invokeLater(() -> {
            try {
                a.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    /** Chooses the record with this id in a chooser (a MySQLChooser, or a LevelChooser). */
    public static void choose(Object chooser, Integer id) throws Exception {
        Utils.mysqlTable.mySQLChooser.MySQLChooser c = chooser instanceof Utils.mysqlTable.mySQLChooser.MySQLChooser m ? m : field(chooser, "cmbLevel");
        later(() -> c.setId(id));
        waitFor(() -> java.util.Objects.equals(c.getId(), id));
    }

    /**
     * Releases the mouse on a table cell as a click would on X11, where a release is no popup
     * trigger: button 1 or 3, once or twice.
     */
    public static void click(javax.swing.JTable t, int row, int col, int button, int count) {
        later(() -> t.dispatchEvent(release(t, row, col, button, count)));
    }

    public static java.awt.event.MouseEvent release(javax.swing.JTable t, int row, int col, int button, int count) {
        java.awt.Rectangle r = t.getCellRect(row, col, true);
        return new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                r.x + 2, r.y + 2, count, false, button == 3 ? java.awt.event.MouseEvent.BUTTON3 : java.awt.event.MouseEvent.BUTTON1);
    }

    public static <T extends Window> T find(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing() && w.isDisplayable()) {
                return type.cast(w);
            }
        }
        return null;
    }

    public static void exec(EndPoints ep, String sql) throws Exception {
        new Utils.mysqlTable.MySQLQuery(sql).executeUpdate(ep);
    }

    public static Object[][] rows(EndPoints ep, String sql) throws Exception {
        return new Utils.mysqlTable.MySQLQuery(sql).getRecords(ep);
    }

    /** Presses a button (or the OK of an OkCancel) without waiting for the dialogs it opens. */
    public static void press(Object button) throws Exception {
        AbstractButton b = button instanceof AbstractButton ab ? ab : field(button, "btnOk");
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Presses and waits until the window closes, failing with the text of an error dialog. */
    public static void pressAndClose(Object button, Window w) throws Exception {
        press(button);
        waitFor(() -> {
            String err = errorText();
            if (err != null) {
                w.dispose();
                fail(err);
            }
            return !w.isShowing();
        });
    }

    /** The message of a showing dialog with this title, which is closed; null when none shows. */
    public static String dialogText(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle()) && d.getContentPane().getComponent(0) instanceof JOptionPane op) {
                d.dispose();
                return String.valueOf(op.getMessage());
            }
        }
        return null;
    }

    public static String errorText() {
        return dialogText("Error");
    }

    /** Waits for an option dialog with this title and answers it with the value. */
    public static void answer(String title, int value) throws Exception {
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle()) && d.getContentPane().getComponent(0) instanceof JOptionPane op) {
                    op.setValue(value);
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits for a dialog with this title and returns its message. */
    public static String awaitDialog(String title) throws Exception {
        return waitFor(() -> dialogText(title));
    }
}
