package timon.common.components.property.editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * Edits a Boolean property with the given check box; the value is a Boolean.
 */
public class BooleanPropertyEditor extends DefaultCellEditor {

	public BooleanPropertyEditor(JCheckBox checkBox) {
		super(checkBox);
	}
}
