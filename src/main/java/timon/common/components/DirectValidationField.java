package timon.common.components;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * A DirectTextField whose listeners hear only text that {@link #isValid(String)}
 * accepts. Text that is not valid is shown in red until it is corrected.
 */
public abstract class DirectValidationField extends DirectTextField {

    protected abstract boolean isValid(String text);

    @Override
    protected void fireTextChanged(String text) {
        boolean valid = isValid(text);
        setForeground(valid ? UIManager.getColor("TextField.foreground") : Color.RED);
        if (valid) {
            super.fireTextChanged(text);
        }
    }
}
