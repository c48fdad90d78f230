/*
 * The complementary activities of one teacher (HorTeachComp): a list whose add and edit buttons
 * open Editor, the form of one activity (description and hours).
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.IntegerTextField;
import Utils.controls.ModalWindow;
import Utils.controls.TitleTypeTextField;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLPanel;
import Utils.mysqlTable.interfaces.MySQLForm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lists one teacher's complementary activities; the teacher id is the table's single argument and
 * reaches Editor as args[0].
 */
public class FrmHorTeachComps extends ModalWindow {

    private final MySQLPanel tbl = new MySQLPanel();

    public FrmHorTeachComps(Window parent, EndPoints ep, int teachId) throws Exception {
        super(parent, ep);
        setTitle("Actividades Complementarias de " + new HorTeacher().toString(teachId, ep));
        tbl.setModelClass(new HorTeachComp(), ep);
        tbl.setCrudClass(Editor.class);
        tbl.setArgs(teachId);
        getContentPane().add(tbl, BorderLayout.CENTER);
        setPreferredSize(new Dimension(520, 380));
        pack();
        setLocationByPlatform(true);
    }

    public static class Editor extends ModalWindow implements MySQLForm {

        /**
         * Up to 255 characters are accepted, shown 25 columns wide.
         */
        private final TitleTypeTextField txtDescription = new TitleTypeTextField();
        private final IntegerTextField txtHours = new IntegerTextField();
        private final OkCancel okCancel = new OkCancel();
        private HorTeachComp obj;

        public Editor(Window parent, EndPoints ep) {
            super(parent, ep);
            JPanel form = new JPanel(new SimpleFormLayout());
            form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            form.add(new JLabel("Descripción:"));
            form.add(txtDescription);
            form.add(new JLabel("Horas:"));
            form.add(txtHours);
            txtDescription.setMaxLength(255);
            txtDescription.setColumns(25);
            okCancel.addActionListener(e -> save());
            getContentPane().add(form, BorderLayout.CENTER);
            getContentPane().add(okCancel, BorderLayout.SOUTH);
            // Packed once here, because neither newForm nor editForm loads anything that changes
            // the layout.
            pack();
            setLocationByPlatform(true);
        }

        @Override
        public void newForm(Object... args) throws Exception {
            setTitle("Nueva Actividad");
            obj = new HorTeachComp();
            // A new activity only gets its teacher; the description and hours are taken from the
            // fields on save.
            obj.teacherId = (Integer) args[0];
            setVisible(true);
        }

        @Override
        public void editForm(int id, Object... args) throws Exception {
            setTitle("Edición de Actividad");
            obj = new HorTeachComp().select(id, ep());
            // The fields are filled from the stored record before the dialog shows.
            txtDescription.setText(obj.description);
            txtHours.setValue(obj.hours);
            setVisible(true);
        }

        @Override
        public void deleteRecord(int id) throws Exception {
            new HorTeachComp().delete(id, ep());
        }

        private void save() {
            try {
                // A description of only spaces counts as empty, and empty hours give null; only
                // the presence of hours is checked here.
                if (txtDescription.getText().trim().isEmpty() || txtHours.getValue() == null) {
                    throw new Exception("Escriba la descripción y las horas.");
                }
                // The trimmed text is saved, so "  Tutoría " is stored as "Tutoría".
                obj.description = txtDescription.getText().trim();
                obj.hours = txtHours.getValue();
                // An id of 0 means a new activity, which is inserted; otherwise the record is
                // updated in place.
                if (obj.id == 0) {
                    obj.insert(obj, ep());
                } else {
                    obj.update(obj, ep());
                }
                dispose();
            } catch (Exception ex) {
                // Any failure, including the missing-field message, shows as an error dialog and
                // the dialog stays open.
                Dialogs.errorDialog(this, ex);
            }
        }
    }
}
