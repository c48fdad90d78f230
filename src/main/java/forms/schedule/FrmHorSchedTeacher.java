/*
 * The schedule entry form of the teacher grid: FrmHorSchedGroup with the teacher fixed and the
 * group chosen among the level's groups.
 */
package forms.schedule;

import Utils.EndPoints;

import java.awt.Window;

public class FrmHorSchedTeacher extends FrmHorSchedGroup {

    public FrmHorSchedTeacher(Window parent, int levelId, EndPoints ep) throws Exception {
        super(parent, levelId, ep);
    }

    @Override
    protected void setFixedId(HorSched sched, Integer teachId) {
        sched.teachId = teachId;
    }

    @Override
    protected void fix(HorSched sched) {
        cmbTeach.setId(sched.teachId);
        cmbTeach.setEnabled(false);
        if (sched.id != 0) {
            cmbGroup.setId(sched.grpId);
        }
    }
}
