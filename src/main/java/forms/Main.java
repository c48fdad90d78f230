/*
 * The program's start: the main window shows the schedule panel (SchedPanel) for the session's
 * EndPoints, with a menu that opens the administration, planning, print and system forms. The
 * session is the one Planner.getEndpoints builds for the standalone mains, against the database
 * of db.properties.
 */
package forms;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;
import Utils.panels.SchedPanel;
import forms.general.Profile;
import forms.schedule.FrmHorGroups;
import forms.schedule.FrmHorLevels;
import forms.schedule.FrmHorTeachers;
import forms.schedule.FrmRotulosCarpetas;
import forms.schedule.autoPlanning.FrmPlanner;
import forms.schedule.autoPlanning.Planner;
import forms.schedule.reports.FrmPrintSchedule;
import forms.system.FrmAbout;
import forms.system.FrmProfile;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Main extends JFrame {

    /**
     * Every menu form is built from (owner, EndPoints), so constructor references such as
     * FrmHorLevels::new and the static editProfile both fit; a null result means there is nothing
     * to show.
     */
    interface FormFactory {

        JDialog create(Window owner, EndPoints ep) throws Exception;
    }

    final SchedPanel schedPanel = new SchedPanel();
    private final EndPoints ep;

    public Main(EndPoints ep) throws Exception {
        super("Horarios");
        this.ep = ep;
        // Closing the main window ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar bar = new JMenuBar();
        JMenu schedule = new JMenu("Horarios");
        schedule.add(item("Niveles", FrmHorLevels::new));
        schedule.add(item("Profesores", FrmHorTeachers::new));
        schedule.add(item("Grupos", FrmHorGroups::new));
        schedule.addSeparator();
        schedule.add(item("Planeador", FrmPlanner::new));
        schedule.add(item("Imprimir Horarios", FrmPrintSchedule::new));
        schedule.add(item("Rótulos de Carpetas", FrmRotulosCarpetas::new));
        JMenu system = new JMenu("Sistema");
        system.add(item("Nuevo Perfil", FrmProfile::new));
        system.add(item("Editar Perfil", Main::editProfile));
        system.add(item("Acerca de", FrmAbout::new));
        bar.add(schedule);
        bar.add(system);
        setJMenuBar(bar);
        // The panel gets the EndPoints before setOptions, the order it expects, and runs here with
        // no module or profile.
        getContentPane().add(schedPanel);
        schedPanel.setEndPoints(ep);
        schedPanel.setOptions(null, null);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                schedPanel.unload();
            }
        });
        setSize(1000, 700);
        setLocationByPlatform(true);
    }

    private JMenuItem item(String text, FormFactory factory) {
        JMenuItem item = new JMenuItem(text);
        // A new form is built on every click, and a failure while building it is shown in an error
        // dialog instead of escaping the event handler.
        item.addActionListener(e -> {
            try {
                JDialog form = factory.create(this, ep);
                if (form != null) {
                    form.setVisible(true);
                }
            } catch (Exception ex) {
                Dialogs.errorDialog(this, ex);
            }
        });
        return item;
    }

    /** Lets the user pick a saved profile and opens it in FrmProfile; none chosen opens nothing. */
    private static JDialog editProfile(Window owner, EndPoints ep) throws Exception {
        MySQLChooser cmb = new MySQLChooser();
        new Profile().prepareChooser(ep, cmb);
        // Cancelling or leaving the empty entry selected returns null, so the menu item then opens
        // nothing.
        if (JOptionPane.showConfirmDialog(owner, cmb, "Editar Perfil", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION || cmb.getId() == null) {
            return null;
        }
        // The whole profile row is loaded by id before the editor opens.
        return new FrmProfile(owner, new Profile().select(cmb.getId(), ep), ep);
    }

    public static void main(String[] args) {
        // The session and window are built on the Swing event thread; any failure there is shown
        // and the program exits with status 1.
        SwingUtilities.invokeLater(() -> {
            try {
                new Main(Planner.getEndpoints()).setVisible(true);
            } catch (Exception ex) {
                Dialogs.errorDialog(null, ex);
                System.exit(1);
            }
        });
    }
}
