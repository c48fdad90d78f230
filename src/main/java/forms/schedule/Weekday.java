/*
 * Names the five school weekdays with values 0 to 4 in order. It also moves to the previous or
 * next day, wrapping around, so Monday's previous is Friday and Friday's next is Monday. It marks
 * Tuesday and Thursday as practice days.
 */
package forms.schedule;

public enum Weekday {
MONDAY(0), TUESDAY(1), WEDNESDAY(2), THURSDAY(3), FRIDAY(4);

    private final int value;

    Weekday(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value outside 0 to 4, such as 5, throws.
     */
    public static Weekday fromValue(int value) {
        for (Weekday day : Weekday.values()) {
            if (day.getValue() == value) {
                return day;
            }
        }
        throw new IllegalArgumentException("Invalid weekday value: " + value);
    }

    public Weekday getPrevious() {
        return switch (this) {
            case MONDAY -> FRIDAY;
            case TUESDAY -> MONDAY;
            case WEDNESDAY -> TUESDAY;
            case THURSDAY -> WEDNESDAY;
            case FRIDAY -> THURSDAY;
        };
    }

    public Weekday getNext() {
        return switch (this) {
            case MONDAY -> TUESDAY;
            case TUESDAY -> WEDNESDAY;
            case WEDNESDAY -> THURSDAY;
            case THURSDAY -> FRIDAY;
            case FRIDAY -> MONDAY;
        };
    }
    
    public boolean isPracticeDay() {
        return this == TUESDAY || this == THURSDAY;
    }

    /**
     * True for the day right before each practice day: Monday before Tuesday and Wednesday before
     * Thursday.
     */
    public boolean isDayBeforePractice() {
        return this == MONDAY || this == WEDNESDAY;
    }
}
