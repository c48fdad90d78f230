/*
 * Two kinds of slot by part of day: morning and afternoon.
 */
package forms.schedule.autoPlanning;

public enum SlotType {
    MORNING,
    AFTERNOON
}
