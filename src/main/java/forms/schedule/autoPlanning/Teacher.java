/*
 * An immutable teacher record used in planning. It carries either a list of slots the teacher may
 * take or a list of slots the teacher may not. getFromHorTeacher converts stored availability rows
 * into those lists against a given slot grid, and isAvailable answers for a single slot.
 */
package forms.schedule.autoPlanning;

import forms.schedule.HorTeachAvail;
import forms.schedule.HorTeacher;

import java.util.List;

import org.optaplanner.core.api.domain.lookup.PlanningId;

public record Teacher(
        @PlanningId int id,
        String name,
        int maxAfternoons,
        boolean external,
        List<Slot> available,
        List<Slot> unavailable) {

    public boolean internal() {
        return !external;
    }

    public boolean isAvailable(Slot slot) {
        // The allowed list wins when it is present. Otherwise the forbidden list is checked, and
        // with neither list every slot is allowed.
        if (available != null && !available.isEmpty()) {
            return available.contains(slot);
        } else if (unavailable != null && !unavailable.isEmpty()) {
            return !unavailable.contains(slot);
        } else {
            return true;
        }
    }

    public boolean hasAvailabilities() {
        return (available != null && !available.isEmpty()) || (unavailable != null && !unavailable.isEmpty());
    }

    public static Teacher getFromHorTeacher(HorTeacher horTeacher, List<HorTeachAvail> avails, List<Slot> slots) {
        List<Slot> available = null;
        List<Slot> unavailable = null;

        if (avails != null && !avails.isEmpty()) {
            // Each list maps all rows, not only rows of its own kind. Mixed rows therefore fill
            // both lists and then always fail one of the checks below.
            if (avails.stream().anyMatch(t -> t.available)) {
                //Has proporcional avails
                available
                        = avails
                        .stream()
                        .map(avail -> {
                            // A row whose span and weekday match no slot in the grid throws
                            // NoSuchElementException.
                            return slots.stream()
                                    .filter(slot -> slot.getSpanId() == avail.spanId && slot.getWeekday().getValue() == avail.weekday)
                                    .findAny()
                                    .orElseThrow();
                        }).toList();
            }

            if (avails.stream().anyMatch(t -> !t.available)) {
                //Has inverse avails
                unavailable
                        = avails
                        .stream()
                        .map(avail -> {
                            return slots.stream()
                                    .filter(slot -> slot.getSpanId() == avail.spanId && slot.getWeekday().getValue() == avail.weekday)
                                    .findAny()
                                    .orElseThrow();
                        }).toList();
            }

            // Net rule: internal teachers may only list unavailable slots, and external teachers
            // may only list available ones.
            if (available != null && !horTeacher.external) {
                throw new RuntimeException("Teacher: " + horTeacher.name + " internal teacher can't be available.");
            }

            if (unavailable != null && horTeacher.external) {
                throw new RuntimeException("Teacher: " + horTeacher.name + " external teacher can't be unavailable.");
            }
        }

        // Null or empty avails leave both lists null, so the teacher counts as available
        // everywhere.
        return new Teacher(horTeacher.id, horTeacher.name, horTeacher.maxAfternoons, horTeacher.external, available, unavailable);
    }

    @Override
    public String toString() {
        // The teacher prints as its name only.
        return this.name;
    }

    @PlanningId
    public int id() {
        return id;
    }
}
