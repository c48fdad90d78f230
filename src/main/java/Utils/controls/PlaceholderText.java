/*
 * Plain text field of the forms (paths, names, form class names).
 */
package Utils.controls;

import javax.swing.JTextField;

public class PlaceholderText extends JTextField {
}
