/*
 * Panel shown in the main window: it receives the session's EndPoints, then the module and profile
 * it runs under, and is unloaded when the window closes.
 */
package Utils.panels;

import Utils.EndPoints;
import forms.general.Menu;
import forms.general.Profile;

import java.awt.Window;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class MainFramePanel extends JPanel {

    public abstract void setEndPoints(EndPoints ep) throws Exception;

    public abstract void setOptions(Menu module, Profile profile) throws Exception;

    public abstract void unload();

    /** The window that holds this panel. */
    public Window getOwner() {
        return SwingUtilities.getWindowAncestor(this);
    }
}
