package timon.common.components.property.editor;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * The renderer of property values that have no renderer of their own: shows
 * the value's text, as Swing's DefaultTableCellRenderer does.
 */
public class DefaultPropertyRenderer extends DefaultTableCellRenderer {
}
