/*
 * One place in the weekly grid that an Assignment can take: a span of the level on a weekday.
 * Planner.buildSlots numbers the places of a day from 1 over the level's non-rest spans in start
 * order; the first MORNING_PLACES places are the morning and the rest the afternoon.
 */
package forms.schedule.autoPlanning;

import forms.schedule.Weekday;

import org.optaplanner.core.api.domain.lookup.PlanningId;

public class Slot {

    public static final int MORNING_PLACES = 6;

    @PlanningId
    private int id;
    private int spanId;
    private Weekday weekday;
    private int place;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpanId() {
        return spanId;
    }

    public void setSpanId(int spanId) {
        this.spanId = spanId;
    }

    public Weekday getWeekday() {
        return weekday;
    }

    public void setWeekday(Weekday weekday) {
        this.weekday = weekday;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public SlotType getType() {
        return place <= MORNING_PLACES ? SlotType.MORNING : SlotType.AFTERNOON;
    }

    public boolean isMorning() {
        return getType() == SlotType.MORNING;
    }

    public boolean isAfternoon() {
        return getType() == SlotType.AFTERNOON;
    }

    @Override
    public String toString() {
        return weekday + " " + place;
    }
}
