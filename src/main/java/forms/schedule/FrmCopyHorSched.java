/*
 * Copies one schedule entry (group, subject and teacher) to another weekday and span of the
 * level; the copy is checked for clashes like any new entry.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.BorderLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrmCopyHorSched extends ModalWindow {

    /**
     * The entry being copied, loaded once when the window is built; only its group, subject and
     * teacher carry over to the copy.
     */
    private final HorSched src;
    private final JComboBox<String> cmbDay = new JComboBox<>(FrmHorSchedGroup.DAYS);
    private final MySQLChooser cmbSpan = new MySQLChooser();

    public FrmCopyHorSched(EndPoints ep, Window parent, int schedId, int levelId) throws Exception {
        super(parent, ep);
        setTitle("Copiar a Otro Día");
        src = new HorSched().select(schedId, ep);
        JPanel form = new JPanel(new SimpleFormLayout());
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        form.add(new JLabel("Día:"));
        form.add(cmbDay);
        form.add(new JLabel("Franja:"));
        form.add(cmbSpan);
        OkCancel okCancel = new OkCancel();
        okCancel.addActionListener(e -> copy());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(okCancel, BorderLayout.SOUTH);
        // The span list is loaded before setId, so the source's span is found among the listed
        // entries.
        new HorSpan().prepareChooserByLevel(ep, cmbSpan, levelId);
        // The weekday is used as a position in FrmHorSchedGroup.DAYS here and read back the same
        // way in copy.
        cmbDay.setSelectedIndex(src.weekDay);
        cmbSpan.setId(src.spanId);
        pack();
        setLocationByPlatform(true);
    }

    private void copy() {
        try {
            // The clear button can leave no span chosen, which is refused here.
            if (cmbSpan.getId() == null) {
                throw new Exception("Seleccione la franja.");
            }
            HorSched copy = new HorSched();
            copy.grpId = src.grpId;
            copy.subId = src.subId;
            copy.teachId = src.teachId;
            copy.weekDay = cmbDay.getSelectedIndex();
            copy.spanId = cmbSpan.getId();
            // The window closes only after the insert succeeds; on an error it stays open and
            // shows the message.
            copy.insert(copy, ep());
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }
}
