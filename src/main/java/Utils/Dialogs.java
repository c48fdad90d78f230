/*
 * Message dialogs and small window helpers shared by the forms.
 */
package Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Dialogs {

    /**
     * Prints the stack trace first, then shows the message; when getMessage() returns null, the
     * exception's simple class name is shown instead.
     */
    public static void errorDialog(Component parent, Exception ex) {
        ex.printStackTrace();
        errorDialog(parent, ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName());
    }

    public static void errorDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public static void infoDialog(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, "Información", JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean yesNoDialog(Component parent, String message) {
        // Only the Yes button gives true. No and closing the dialog without choosing both give
        // false.
        return JOptionPane.showConfirmDialog(parent, message, "Confirmar", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static Window getParentWindow(Component c) {
        // A component that is itself a window is returned as it is. Otherwise the nearest window
        // ancestor is returned, which is null for a component not yet placed in a window.
        return c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
    }

    /** Enables or disables a container and everything inside it. */
    public static void setEnable(Container c, boolean enabled) {
        // The container is set first. The loop then recurses into every child container, so panels
        // nested at any depth are reached.
        c.setEnabled(enabled);
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                setEnable((Container) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    public static void reduceWindowHeight(int pixels, Window w) {
        // Only the height changes. pixels is subtracted with no lower bound.
        w.setSize(w.getWidth(), w.getHeight() - pixels);
    }
}
