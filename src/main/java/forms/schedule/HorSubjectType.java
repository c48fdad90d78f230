/*
 * Enumerates the kinds of subject, each constant carrying a display label, and converts between
 * constants, their names and one encoded string of all name=label pairs.
 */
package forms.schedule;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum HorSubjectType {
    REGULAR("Regular"),
    REGULAR_PRACTICE("Práctica Regular"),
    OBSERVATION_PRACTICE("Práctica de Observación"),
    SOCIALIZATION("Socialización"),
    SEMINAR("Seminario"),
    COMPLEMENTARY("Complementaria");
    private final String label;
    HorSubjectType(String label) {
        this.label = label;
    }
    public String getLabel() {
        return label;
    }
    @Override
    public String toString() {
        return name();
    }
    /**
     * Matches constant names ignoring case; null or an unknown name such as "Lab" matches nothing
     * and throws IllegalArgumentException.
     */
    public static HorSubjectType fromString(String name) {
        for (HorSubjectType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum constant with name: " + name);
    }
    /**
     * Joins pairs with '&' in declaration order, e.g. "REGULAR=Regular&REGULAR_PRACTICE=Práctica
     * Regular&...".
     */
    static public String asString() {
        return Arrays.stream(values())
                .map(type -> type.name() + "=" + type.getLabel())
                .collect(Collectors.joining("&"));
    }
}
