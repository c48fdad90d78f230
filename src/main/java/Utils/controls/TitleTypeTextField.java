/*
 * Text field for names and titles that accepts at most setMaxLength characters.
 */
package Utils.controls;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TitleTypeTextField extends JTextField {

    private int maxLength = Integer.MAX_VALUE;

    public TitleTypeTextField() {
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                if (str != null && getLength() + str.length() > maxLength) {
                    str = str.substring(0, Math.max(0, maxLength - getLength()));
                }
                super.insertString(offs, str, a);
            }
        });
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
