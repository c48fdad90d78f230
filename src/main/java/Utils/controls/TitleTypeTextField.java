/*
 * Text field for names and titles that accepts at most setMaxLength characters.
 */
package Utils.controls;

import java.util.function.IntSupplier;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TitleTypeTextField extends JTextField {

    private int maxLength = Integer.MAX_VALUE;

    public TitleTypeTextField() {
        setDocument(new LimitedDocument(() -> maxLength));
    }

    /** Document that cuts inserted text at the length its supplier gives. */
    static class LimitedDocument extends PlainDocument {

        private final IntSupplier maxLength;

        LimitedDocument(IntSupplier maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str != null && getLength() + str.length() > maxLength.getAsInt()) {
                str = str.substring(0, Math.max(0, maxLength.getAsInt() - getLength()));
            }
            super.insertString(offs, str, a);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
