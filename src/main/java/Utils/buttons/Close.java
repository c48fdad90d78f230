/*
 * Cerrar button that closes its window.
 */
package Utils.buttons;

import Utils.Dialogs;

import javax.swing.JButton;

public class Close extends JButton {

    public Close() {
        super("Cerrar");
        addActionListener(e -> Dialogs.getParentWindow(this).dispose());
    }
}
