/*
 * Serves one object as both renderer and editor for Color cells. Rendering paints an opaque label
 * with the cell's colour. Editing shows a button that opens a TColorChooser. The editor call loads
 * the cell value into the shared color field, the button's listener overwrites it with the chosen
 * colour before stopping editing, and the table then reads it back through getCellEditorValue.
 */
package timon.common.components.property.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import timon.common.components.TColorChooser;

/**
 * Renders a Color property as a swatch of its colour, and edits it with a
 * TColorChooser: the chosen colour becomes the value, Cancel keeps the old one.
 */
public class ColorPropertyEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

	private JLabel swatch;
	private JButton button;
	private Color color;
	private String title;

	public ColorPropertyEditor() {
		swatch = new JLabel();
		// A JLabel is transparent by default, so without this its background colour would not be
		// painted.
		swatch.setOpaque(true);
		button = new JButton();
		button.setBorderPainted(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Color chosen = new TColorChooser(color).showMessage(button, title);
				if (chosen != null) {
					color = chosen;
					fireEditingStopped();
				} else {
					fireEditingCanceled();
				}
			}
		});
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		swatch.setBackground(value instanceof Color ? (Color) value : table.getBackground());
		return swatch;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Null or non-Color values start the chooser at black.
		color = value instanceof Color ? (Color) value : Color.BLACK;
		// The chooser's title is the text in column 0 of the edited row.
		title = String.valueOf(table.getValueAt(row, 0));
		button.setBackground(color);
		return button;
	}

	public Object getCellEditorValue() {
		return color;
	}
}
