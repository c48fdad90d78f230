/*
 * Text field for a whole number: getValue gives null when it is empty or not a number.
 */
package Utils.controls;

import javax.swing.JTextField;

public class IntegerTextField extends JTextField {

    public void setValue(Integer value) {
        setText(value == null ? "" : value.toString());
    }

    public Integer getValue() {
        try {
            return Integer.valueOf(getText().trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
