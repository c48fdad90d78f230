/*
 * Aceptar/Cancelar buttons: Aceptar notifies the action listeners, Cancelar closes the window.
 */
package Utils.buttons;

import Utils.Dialogs;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Right-aligned Aceptar and Cancelar buttons, 4 px apart.
 */
public class OkCancel extends JPanel {

    /**
     * These are protected so that OkCancelWait can disable both buttons while ok runs.
     */
    protected final JButton btnOk = new JButton("Aceptar");
    protected final JButton btnCancel = new JButton("Cancelar");

    public OkCancel() {
        super(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        add(btnOk);
        add(btnCancel);
        btnOk.addActionListener(e -> ok());
        btnCancel.addActionListener(e -> Dialogs.getParentWindow(this).dispose());
    }

    /**
     * Subclasses override this hook to wrap fire.
     */
    protected void ok() {
        fire();
    }

    protected void fire() {
        ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ok");
        // Listeners live in JComponent's listenerList and are added through addActionListener.
        // Each one gets the same event, whose source is this panel and whose command is "ok".
        for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(ev);
        }
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only Aceptar follows the enabled state. Cancelar stays usable, so the window can still
        // be closed.
        btnOk.setEnabled(enabled);
    }
}
