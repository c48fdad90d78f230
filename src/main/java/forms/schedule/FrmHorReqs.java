/*
 * The hour requirements of one group (HorReq), added and edited with FrmHorReq, and copied from
 * another group of the level with HorReq.copy.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.controls.ModalWindow;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lists one group's hour requirements in a table and copies another group's requirements into it;
 * grpId is the target of every copy, and the chooser offers the groups of the level given to the
 * constructor.
 */
public class FrmHorReqs extends ModalWindow {

    private final MySQLPanel tbl = new MySQLPanel();
    private final MySQLChooser cmbSource = new MySQLChooser();
    private final JButton btnCopy = new JButton("Copiar de");
    private final int grpId;

    public FrmHorReqs(Window parent, EndPoints ep, int grpId, int levelId) throws Exception {
        super(parent, ep);
        this.grpId = grpId;
        setTitle("Requisitos de " + new HorGroup().toString(grpId, ep));
        // The table shows HorReq rows, opens FrmHorReq to add or edit them, and receives grpId as
        // its only argument.
        tbl.setModelClass(new HorReq(), ep);
        tbl.setCrudClass(FrmHorReq.class);
        tbl.setArgs(grpId);
        btnCopy.addActionListener(e -> copy());
        JPanel pnlCopy = new JPanel(new BorderLayout(4, 0));
        pnlCopy.add(new JLabel("Copiar los requisitos del grupo:"), BorderLayout.WEST);
        pnlCopy.add(cmbSource, BorderLayout.CENTER);
        pnlCopy.add(btnCopy, BorderLayout.EAST);
        // The group being edited is among the level's groups, so it also appears as a possible
        // source.
        new HorGroup().prepareChooserByLevel(ep, cmbSource, levelId);
        getContentPane().add(pnlCopy, BorderLayout.NORTH);
        getContentPane().add(tbl, BorderLayout.CENTER);
        setPreferredSize(new Dimension(640, 420));
        pack();
        setLocationByPlatform(true);
    }

    private void copy() {
        try {
            // With no source chosen, the thrown message reaches the catch below and nothing is
            // copied.
            if (cmbSource.getId() == null) {
                throw new Exception("Seleccione el grupo de origen.");
            }
            // The copy runs only after the user confirms, because the current requirements are
            // replaced.
            if (Dialogs.yesNoDialog(this, "Los requisitos actuales se reemplazarán. ¿Continuar?")) {
                HorReq.copy(cmbSource.getId(), grpId, ep());
                // The table is reloaded so the copied rows show at once.
                tbl.update();
            }
        } catch (Exception ex) {
            // Any failure, including the missing source, is shown as an error dialog and the
            // window stays open.
            Dialogs.errorDialog(this, ex);
        }
    }
}
