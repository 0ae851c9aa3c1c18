package timon.common.components.property.editor;

import javax.swing.JTextField;

/**
 * Edits a Float property in the given field.
 */
public class FloatPropertyEditor extends StringPropertyEditor {

	public FloatPropertyEditor(JTextField textField) {
		super(textField);
	}

	@Override
	protected Object parse(String text) {
		return Float.valueOf(text.trim());
	}
}
