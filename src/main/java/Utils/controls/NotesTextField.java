/*
 * Multi-line text area for notes and descriptions, wrapping at words, that accepts at most
 * setMaxLength characters.
 */
package Utils.controls;

import javax.swing.JTextArea;

public class NotesTextField extends JTextArea {

    private int maxLength = Integer.MAX_VALUE;

    public NotesTextField() {
        super(3, 20);
        setDocument(new TitleTypeTextField.LimitedDocument(() -> maxLength));
        setLineWrap(true);
        setWrapStyleWord(true);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
