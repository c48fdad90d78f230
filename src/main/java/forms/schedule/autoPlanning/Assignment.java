/*
 * One class occurrence to schedule: a group, subject and teacher fixed when the problem is loaded,
 * plus a time slot that the OptaPlanner solver moves between values.
 */
package forms.schedule.autoPlanning;

import forms.schedule.HorGroup;
import forms.schedule.HorSubject;

import java.util.UUID;

import org.optaplanner.core.api.domain.entity.PlanningEntity;
import org.optaplanner.core.api.domain.lookup.PlanningId;
import org.optaplanner.core.api.domain.variable.PlanningVariable;

@PlanningEntity
public class Assignment {

    /**
     * Tells the solver which entity is which across cloned solutions and move threads, so it must
     * be unique and set before solving.
     */
    @PlanningId
    private UUID id;
    private HorGroup group;
    private HorSubject subject;
    private Teacher teacher;

    /**
     * This is the only field the solver changes, and it draws values from the range registered as
     * "slots". Null means not yet placed, which is what makes ConfigBuilder add a construction
     * phase.
     */
    @PlanningVariable(valueRangeProviderRefs = {"slots"})
    private Slot slot;


    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public HorGroup getGroup() {
        return group;
    }

    public void setGroup(HorGroup group) {
        this.group = group;
    }


    public HorSubject getSubject() {
        return subject;
    }

    public void setSubject(HorSubject subject) {
        this.subject = subject;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Slot getSlot() {
        return slot;
    }

    public void setSlot(Slot slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        // Needs group, subject and teacher to be non-null; an unplaced slot prints as "null".
        return group.name + ", " + subject.name + ", " + teacher.name() + ", " + slot;
    }
}
