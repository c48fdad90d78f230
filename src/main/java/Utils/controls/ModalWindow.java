/*
 * Base of the program's windows: a modal dialog over its owner that keeps the session's EndPoints
 * and closes with Escape unless setExitOnScape(false) is called.
 */
package Utils.controls;

import Utils.EndPoints;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class ModalWindow extends JDialog {

    protected EndPoints ep;
    private boolean exitOnScape = true;

    public ModalWindow(Window owner, EndPoints ep) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this.ep = ep;
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "exit");
        getRootPane().getActionMap().put("exit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (exitOnScape) {
                    dispose();
                }
            }
        });
    }

    public EndPoints ep() {
        return ep;
    }

    public ModalWindow getThis() {
        return this;
    }

    public void setExitOnScape(boolean exitOnScape) {
        this.exitOnScape = exitOnScape;
    }
}
