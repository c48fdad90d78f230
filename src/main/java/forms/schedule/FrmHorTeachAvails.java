/*
 * The availability of one teacher (HorTeachAvail): a list of weekday/span rows marked available
 * or not, whose add and edit buttons open Editor.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.interfaces.MySQLForm;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lists one teacher's availability rows and edits them with Editor; the table's arguments are the
 * teacher id and the level id, in the order in which Editor reads args[0] and args[1].
 */
public class FrmHorTeachAvails extends ModalWindow {

    private final MySQLPanel tbl = new MySQLPanel();

    public FrmHorTeachAvails(Window parent, EndPoints ep, int teachId, int levelId) throws Exception {
        super(parent, ep);
        setTitle("Disponibilidad de " + new HorTeacher().toString(teachId, ep));
        tbl.setModelClass(new HorTeachAvail(), ep);
        tbl.setCrudClass(Editor.class);
        tbl.setArgs(teachId, levelId);
        getContentPane().add(tbl, BorderLayout.CENTER);
        setPreferredSize(new Dimension(520, 420));
        pack();
        setLocationByPlatform(true);
    }

    public static class Editor extends ModalWindow implements MySQLForm {

        /**
         * The combo holds DAYS, so its selected index is the weekday value that is stored and read
         * back.
         */
        private final JComboBox<String> cmbDay = new JComboBox<>(FrmHorSchedGroup.DAYS);
        private final MySQLChooser cmbSpan = new MySQLChooser();
        /**
         * Starts checked, so a new row is marked available unless the user clears it.
         */
        private final JCheckBox chkAvailable = new JCheckBox("", true);
        private final OkCancel okCancel = new OkCancel();
        /**
         * The row being edited; an id of 0 marks a new one, which save inserts.
         */
        private HorTeachAvail obj;

        public Editor(Window parent, EndPoints ep) {
            super(parent, ep);
            JPanel form = new JPanel(new SimpleFormLayout());
            form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            form.add(new JLabel("Día:"));
            form.add(cmbDay);
            form.add(new JLabel("Franja:"));
            form.add(cmbSpan);
            form.add(new JLabel("Disponible:"));
            form.add(chkAvailable);
            okCancel.addActionListener(e -> save());
            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(okCancel, BorderLayout.SOUTH);
            setLocationByPlatform(true);
        }

        /** args: the teacher id and the level id whose spans are offered. */
        private void begin(Object... args) throws Exception {
            // Both newForm and editForm call begin, so on every opening the spans are reloaded for
            // the level in args[1] before any span id is set.
            new HorSpan().prepareChooserByLevel(ep(), cmbSpan, (Integer) args[1]);
            cmbSpan.hideClearButton();
            pack();
        }

        @Override
        public void newForm(Object... args) throws Exception {
            setTitle("Nueva Disponibilidad");
            obj = new HorTeachAvail();
            // Only the teacher comes from the arguments; the day starts at the combo's first
            // entry.
            obj.teacherId = (Integer) args[0];
            begin(args);
            setVisible(true);
        }

        @Override
        public void editForm(int id, Object... args) throws Exception {
            setTitle("Edición de Disponibilidad");
            obj = new HorTeachAvail().select(id, ep());
            begin(args);
            // These are set after begin, so the span chooser is filled when its id is chosen.
            cmbDay.setSelectedIndex(obj.weekday);
            cmbSpan.setId(obj.spanId);
            chkAvailable.setSelected(obj.available);
            setVisible(true);
        }

        @Override
        public void deleteRecord(int id) throws Exception {
            new HorTeachAvail().delete(id, ep());
        }

        private void save() {
            try {
                // Only the span is checked, because the day combo always has a selection.
                if (cmbSpan.getId() == null) {
                    throw new Exception("Seleccione la franja.");
                }
                obj.weekday = cmbDay.getSelectedIndex();
                obj.spanId = cmbSpan.getId();
                obj.available = chkAvailable.isSelected();
                if (obj.id == 0) {
                    // The insert result is not kept because the dialog closes right after.
                    obj.insert(obj, ep());
                } else {
                    obj.update(obj, ep());
                }
                dispose();
            } catch (Exception ex) {
                // On failure the dialog stays open with what the user entered.
                Dialogs.errorDialog(this, ex);
            }
        }
    }
}
