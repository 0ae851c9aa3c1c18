package timon.common.components;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * This class provides functions for escaping HTML characters.
 */
public class HTMLEscapeChars {

	/** The special characters which need to be escaped. */
	public static char[] specialChars = new char[] {
			' ', '<', '>', '#', '%', '{', '}', '|', '^', '~', '[', ']', '`', ';', '/', '?', ':', '@', '=', '&', '$' };

	/**
	 * Returns the string with escaped HTML characters.
	 * 
	 * @param string
	 *            the string
	 * @return the escaped string
	 */
	public static String escapeHTML(String string) {
		// Listed characters become "%" plus lowercase hex, for example ' ' gives "%20" and '<'
		// gives "%3c". All are below 0x80, so every escape is exactly two digits, which
		// unescapeHTML relies on. A literal '%' is not in the list and passes through unchanged.
		StringBuilder sb = new StringBuilder(string.length());
		for (int n = 0; n < string.length(); n++) {
			boolean found = false;
			char c = string.charAt(n);
			for (int x = 0; x < specialChars.length; x++) {
				if (c == specialChars[x]) {
					sb.append("%" + Integer.toHexString(c));
					found = true;
					break;
				}
			}
			if (!found)
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns the string with unescaped HTML characters.
	 * 
	 * @param raw
	 *            the escaped string
	 * @return the unescaped string
	 */
	public static String unescapeHTML(String raw) {
		StringBuilder sb = new StringBuilder(raw.length());
		for (int n = 0; n < raw.length(); n++) {
			if (raw.charAt(n) == '%') {
				// Every '%' must be followed by two hex digits. Otherwise substring or parseInt
				// throws.
				String hex = raw.substring(n + 1, n + 3);
				sb.append((char) Integer.parseInt(hex, 16));
				n += 2;
			} else
				sb.append(raw.charAt(n));
		}
		return sb.toString();
	}

	/**
	 * Returns an wrapping cell editor, which escapes all values to editors.
	 * 
	 * @param editor
	 *            the editor to wrap
	 * @return the TableCellEditor
	 */
	public static TableCellEditor getEscapingCellEditor(TableCellEditor editor) {
		return new WrappingTableCellEditor(editor);
	}

	/**
	 * A wrapper around a TableCellEditor which escapes the cell editor values
	 * using escapeHTML(string).
	 */
	private static class WrappingTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		/** The wrapped editor. */
		private TableCellEditor editor;

		/**
		 * Instantiates the wrapping cell editor.
		 * 
		 * @param editor
		 *            the wrapped editor
		 */
		public WrappingTableCellEditor(TableCellEditor editor) {
			this.editor = editor;
			// Pass the wrapped editor's stop and cancel on to the table
			editor.addCellEditorListener(new CellEditorListener() {
				public void editingStopped(ChangeEvent e) {
					fireEditingStopped();
				}

				public void editingCanceled(ChangeEvent e) {
					fireEditingCanceled();
				}
			});
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			return editor.isCellEditable(e);
		}

		@Override
		public boolean stopCellEditing() {
			return editor.stopCellEditing();
		}

		@Override
		public void cancelCellEditing() {
			editor.cancelCellEditing();
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			// The value reaches the wrapped editor unchanged.
			return editor.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		@Override
		public Object getCellEditorValue() {
			// Only the value leaving the editor is escaped. A null value becomes "null".
			return escapeHTML(String.valueOf(editor.getCellEditorValue()));
		}
	}

}
