/*
 * Defines the two group modalities, each with a display label. The constant name is what gets
 * stored and parsed back, and asString builds the name=label list used by table columns.
 */
package forms.schedule;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum HorGroupModality {
    ACADEMIC("Acad\u00e9mico"),
    PEDAGOGICAL("Pedag\u00f3gico");

    private final String label;

    // Constructor
    HorGroupModality(String label) {
        this.label = label;
    }

    // Getter
    public String getLabel() {
        return label;
    }

    // Utility method to get enum from string (case-insensitive)
    public static HorGroupModality fromString(String name) {
        // Matches the constant name, not the label, so "academic" works but the label text does
        // not. Null or unknown text throws.
        for (HorGroupModality type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum constant with name: " + name);
    }
    
    /**
     * Yields name=label pairs in declaration order joined by &, e.g.
     * ACADEMIC=Académico&PEDAGOGICAL=Pedagógico.
     */
    public static String asString() {
        return Arrays.stream(HorGroupModality.values())
                .map((t) -> t.name() + "=" + t.getLabel())
                .collect(Collectors.joining("&"));
    }

    @Override
    public String toString() {
        return name();
    }
}
