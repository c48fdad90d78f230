/*
 * Creates or edits one hor_sched entry from the group grid: the group, weekday and span come from
 * the clicked cell; the subject is one of the group's requirements and the teacher defaults to the
 * requirement's teacher. HorSched.insert/update check the group and teacher clashes.
 * FrmHorSchedTeacher reuses it with the teacher fixed instead of the group.
 */
package forms.schedule;

import Utils.Dialogs;
import Utils.EndPoints;
import Utils.buttons.OkCancel;
import Utils.controls.ModalWindow;
import Utils.controls.PlaceholderText;
import Utils.layouts.SimpleFormLayout;
import Utils.mysqlTable.MySQLQuery;
import Utils.mysqlTable.mySQLChooser.MySQLChooser;

import java.awt.BorderLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FrmHorSchedGroup extends ModalWindow {

    /**
     * Indexed by the weekday value, so 0 is Monday and weekDay 2 shows "Miércoles";
     * FrmHorTeachAvails uses the same array so that a combo index is a weekday value.
     */
    static final String[] DAYS = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes"};

    /**
     * Every chooser of the form is limited to this level; groupChanged also needs it to reload the
     * subjects.
     */
    protected final int levelId;
    protected final MySQLChooser cmbGroup = new MySQLChooser();
    protected final MySQLChooser cmbSub = new MySQLChooser();
    protected final MySQLChooser cmbTeach = new MySQLChooser();
    private final PlaceholderText txtSlot = new PlaceholderText();
    private final OkCancel okCancel = new OkCancel();
    /**
     * The entry being created or edited, set by begin and written by save; an id of 0 marks a new
     * entry.
     */
    private HorSched obj;

    public FrmHorSchedGroup(Window parent, int levelId, EndPoints ep) throws Exception {
        super(parent, ep);
        this.levelId = levelId;
        JPanel form = new JPanel(new SimpleFormLayout());
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        form.add(new JLabel("Franja:"));
        form.add(txtSlot);
        txtSlot.setEditable(false);
        form.add(new JLabel("Grupo:"));
        form.add(cmbGroup);
        form.add(new JLabel("Materia:"));
        form.add(cmbSub);
        form.add(new JLabel("Profesor:"));
        form.add(cmbTeach);
        okCancel.addActionListener(e -> save());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(okCancel, BorderLayout.SOUTH);
        new HorGroup().prepareChooserByLevel(ep, cmbGroup, levelId);
        new HorTeacher().prepareChooserByLevel(ep, cmbTeach, levelId);
        cmbGroup.hideClearButton();
        cmbSub.hideClearButton();
        // Choosing a group reloads the subjects for that group, and choosing a subject proposes
        // the requirement's teacher.
        cmbGroup.addActionListener(e -> groupChanged());
        cmbSub.addActionListener(e -> subjectChanged());
        setLocationByPlatform(true);
    }

    /** The fixed side of the form: the group here, the teacher in FrmHorSchedTeacher. */
    protected void fix(HorSched sched) {
        cmbGroup.setId(sched.grpId);
        cmbGroup.setEnabled(false);
    }

    /**
     * Stores the id given to newForm as the group; FrmHorSchedTeacher stores it as the teacher
     * instead.
     */
    protected void setFixedId(HorSched sched, Integer grpId) {
        sched.grpId = grpId;
    }

    /**
     * The day and span come from the clicked cell and id is the fixed side; begin shows the form
     * itself because nothing else has to be set.
     */
    public void newForm(int day, int spanId, Integer id) throws Exception {
        setTitle("Nueva Clase");
        HorSched sched = new HorSched();
        sched.weekDay = day;
        sched.spanId = spanId;
        setFixedId(sched, id);
        begin(sched, true);
    }

    /**
     * Uses begin without showing, so the subject and teacher are set first; the teacher is set
     * after the subject so the saved teacher stays even if the subject proposes another.
     */
    public void editForm(int schedId) throws Exception {
        setTitle("Edición de Clase");
        HorSched sched = new HorSched().select(schedId, ep());
        begin(sched, false);
        cmbSub.setId(sched.subId);
        cmbTeach.setId(sched.teachId);
        setVisible(true);
    }

    private void begin(HorSched sched, boolean show) throws Exception {
        this.obj = sched;
        // The weekday must lie in 0..4, or the DAYS lookup throws before the form opens.
        txtSlot.setText(DAYS[sched.weekDay] + ", " + new HorSpan().toString(sched.spanId, ep()));
        fix(sched);
        pack();
        if (show) {
            setVisible(true);
        }
    }

    private void groupChanged() {
        try {
            // A cleared group leaves the subject list as it was.
            if (cmbGroup.getId() != null) {
                new HorSubject().prepareChooserByLevelAndGroup(ep(), cmbSub, levelId, cmbGroup.getId());
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    /** Proposes the teacher of the group's requirement for the chosen subject. */
    protected void subjectChanged() {
        try {
            // The teacher chooser is disabled when the teacher is fixed, so a fixed teacher is
            // never replaced by the proposal.
            if (cmbGroup.getId() != null && cmbSub.getId() != null && cmbTeach.isEnabled()) {
                Integer teachId = new MySQLQuery("SELECT teach_id FROM hor_req WHERE grp_id = ?1 AND sub_id = ?2")
                        .setParam(1, cmbGroup.getId()).setParam(2, cmbSub.getId()).getAsInteger(ep());
                // A query with no matching row gives null, and a requirement may have no teacher;
                // in both cases the current teacher stays.
                if (teachId != null) {
                    cmbTeach.setId(teachId);
                }
            }
        } catch (Exception ex) {
            Dialogs.errorDialog(this, ex);
        }
    }

    private void save() {
        try {
            // All three ids are needed before the entry is written, because each is copied into
            // obj.
            if (cmbGroup.getId() == null || cmbSub.getId() == null || cmbTeach.getId() == null) {
                throw new Exception("Seleccione el grupo, la materia y el profesor.");
            }
            obj.grpId = cmbGroup.getId();
            obj.subId = cmbSub.getId();
            obj.teachId = cmbTeach.getId();
            // A new entry is inserted and takes the returned id; if insert or update throws, for
            // example on a clash, the dialog stays open with its values.
            if (obj.id == 0) {
                obj.id = obj.insert(obj, ep());
            } else {
                obj.update(obj, ep());
            }
            dispose();
        } catch (Exception ex) {
            Dialogs.errorDialog(getThis(), ex);
        }
    }
}
