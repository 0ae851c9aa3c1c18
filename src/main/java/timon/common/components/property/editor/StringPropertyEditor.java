package timon.common.components.property.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Edits a property as text in the given field. Subclasses turn the text into
 * their own type in {@link #parse(String)}; text that does not parse keeps the
 * cell in editing and leaves the value as it was.
 */
public class StringPropertyEditor extends DefaultCellEditor {

	public StringPropertyEditor(JTextField textField) {
		super(textField);
	}

	/**
	 * Turns the edited text into the value of the property.
	 * 
	 * @throws IllegalArgumentException if the text does not parse
	 */
	protected Object parse(String text) {
		return text;
	}

	@Override
	public Object getCellEditorValue() {
		return parse((String) super.getCellEditorValue());
	}

	@Override
	public boolean stopCellEditing() {
		try {
			getCellEditorValue();
		} catch (IllegalArgumentException iae) {
			return false;
		}
		return super.stopCellEditing();
	}
}
