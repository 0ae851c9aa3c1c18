package timon.common.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A TTextField that tells its TextChangeListeners about each change of its
 * text directly, while the user types or pastes, and not only on Enter.
 */
public class DirectTextField extends TTextField {
    private List<TextChangeListener> textChangeListeners = new ArrayList<TextChangeListener>();

    public void addTextChangeListener(TextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    /**
     * Tells the listeners about the new text. Called once the document has
     * finished its change and notified its own listeners, so that a listener
     * may set the text of this field in its turn.
     */
    protected void fireTextChanged(String text) {
        for (TextChangeListener listener : new ArrayList<TextChangeListener>(textChangeListeners)) {
            listener.textChanged(this, text);
        }
    }

    @Override
    protected Document createDefaultModel() {
        return new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attributeSet) throws BadLocationException {
                super.insertString(offset, text, attributeSet);
                fireTextChanged(DirectTextField.this.getText());
            }

            @Override
            public void remove(int offset, int length) throws BadLocationException {
                super.remove(offset, length);
                fireTextChanged(DirectTextField.this.getText());
            }

            @Override
            public void replace(int offset, int length, String text, AttributeSet attributeSet) throws BadLocationException {
                super.replace(offset, length, text, attributeSet);
                fireTextChanged(DirectTextField.this.getText());
            }
        };
    }
}
