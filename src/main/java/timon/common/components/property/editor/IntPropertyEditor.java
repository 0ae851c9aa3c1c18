package timon.common.components.property.editor;

import javax.swing.JTextField;

/**
 * Edits an Integer property in the given field.
 */
public class IntPropertyEditor extends StringPropertyEditor {

	public IntPropertyEditor(JTextField textField) {
		super(textField);
	}

	@Override
	protected Object parse(String text) {
		return Integer.valueOf(text.trim());
	}
}
