/*
 * Multi-line text area for notes and descriptions, wrapping at words.
 */
package Utils.controls;

import javax.swing.JTextArea;

public class NotesTextField extends JTextArea {

    public NotesTextField() {
        super(3, 20);
        setLineWrap(true);
        setWrapStyleWord(true);
    }
}
