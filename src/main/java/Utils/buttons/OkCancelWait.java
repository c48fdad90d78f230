/*
 * OkCancel that shows the wait cursor and disables its buttons while the Aceptar action runs.
 */
package Utils.buttons;

import Utils.Dialogs;

import java.awt.Cursor;
import java.awt.Window;

public class OkCancelWait extends OkCancel {

    @Override
    protected void ok() {
        Window w = Dialogs.getParentWindow(this);
        w.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        btnOk.setEnabled(false);
        btnCancel.setEnabled(false);
        try {
            fire();
        } finally {
            btnOk.setEnabled(isEnabled());
            btnCancel.setEnabled(true);
            w.setCursor(Cursor.getDefaultCursor());
        }
    }
}
