package timon.common.components;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import timon.common.internal.Icons;
import timon.common.internal.Text;

/**
 * A text area with undo support and a context menu.
 */
public class TTextArea extends JTextArea {
	private static final String PREFIX = "components.TTextArea.";
	private static final String UNDO_ACTION_ID = "undo";
	private static final String REDO_ACTION_ID = "redo";
	private UndoManager undoManager;
	private boolean isUndoEnabled;

	/**
	 * Create a TTextArea given no parameters.
	 */
	public TTextArea() {
		// Passes "" as text, while the Document constructor passes null so an existing document's
		// content is kept.
		this(null, "", 0, 0);
	}

	/**
	 * Create a TTextArea given its Document.
	 * 
	 * @param doc
	 *            the Document for this TTextArea
	 */
	public TTextArea(Document doc) {
		this(doc, null, 0, 0);
	}

	/**
	 * Create a TTextArea given the initial text.
	 * 
	 * @param text
	 *            the initial text of the TTextArea
	 */
	public TTextArea(String text) {
		this(null, text, 0, 0);
	}

	/**
	 * Create a TTextArea given the number of rows and columns.
	 * 
	 * @param rows
	 *            the initial number of rows
	 * @param columns
	 *            the initial number of columns
	 */
	public TTextArea(int rows, int columns) {
		this(null, "", rows, columns);
	}

	/**
	 * Create a TTextArea given the initial text and number of rows and columns.
	 * 
	 * @param text
	 *            the initial text of the TTextArea
	 * @param rows
	 *            the initial number of rows
	 * @param columns
	 *            the initial number of columns
	 */
	public TTextArea(String text, int rows, int columns) {
		this(null, text, rows, columns);
	}

	/**
	 * Create a TTextArea given the document and initial text and number of rows and columns.
	 * 
	 * @param doc
	 *            the Document for this TTextArea
	 * @param text
	 *            the initial text of the TTextArea
	 * @param rows
	 *            the initial number of rows
	 * @param columns
	 *            the initial number of columns
	 */
	public TTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		// JTextArea's constructor already calls the overridden setDocument, before this body runs;
		// isUndoEnabled is still false then, so no listener is touched. A field initializer would
		// not change this, because it runs only after super returns. The initial text is inserted
		// before the manager is attached, so it cannot be undone.
		setUndoEnabled(true);
		installContextMenu();
	}

	/**
	 * Add the undo/redo keyboard shortcuts to this component.
	 */
	protected void installKeyboardShortcuts() {
		InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = getActionMap();

		// Undo
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				java.awt.event.InputEvent.CTRL_DOWN_MASK), UNDO_ACTION_ID);
		// The context menu looks these actions up by the same ids, so they must stay in step.
		actionMap.put(UNDO_ACTION_ID, new UndoAction());

		// Redo
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				java.awt.event.InputEvent.CTRL_DOWN_MASK), REDO_ACTION_ID);
		actionMap.put(REDO_ACTION_ID, new RedoAction());
	}

	/**
	 * Remove the undo/redo keyboard shortcuts from this component.
	 */
	protected void uninstallKeyboardShortcuts() {
		InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = getActionMap();
		inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
				java.awt.event.InputEvent.CTRL_DOWN_MASK));
		inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
				java.awt.event.InputEvent.CTRL_DOWN_MASK));
		actionMap.remove(UNDO_ACTION_ID);
		actionMap.remove(REDO_ACTION_ID);
	}

	/**
	 * Add a context menu with all the default editing methods.
	 */
	protected void installContextMenu() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {
				// The popup is rebuilt on every right click, so undo and redo enablement reflects
				// the current state.
				if (event.getButton() == MouseEvent.BUTTON3) {
					ActionMap actionMap = getActionMap();
					JPopupMenu popup = new JPopupMenu();
					// Only when enabled, since uninstallKeyboardShortcuts removes these ids and
					// lookup would give null.
					if (isUndoEnabled()) {
						JMenuItem undoItem = new JMenuItem(
								actionMap.get(UNDO_ACTION_ID));
						JMenuItem redoItem = new JMenuItem(
								actionMap.get(REDO_ACTION_ID));
						popup.add(undoItem);
						popup.add(redoItem);
						popup.addSeparator();
					}

					// These are the standard text editing action names present in a text
					// component's action map.
					JMenuItem cutItem = new JMenuItem(actionMap.get("cut-to-clipboard"));
					cutItem.setText(Text.get(PREFIX + "cut"));
					cutItem.setIcon(Icons.get(PREFIX + "cutImage"));
					JMenuItem copyItem = new JMenuItem(actionMap.get("copy-to-clipboard"));
					copyItem.setText(Text.get(PREFIX + "copy"));
					copyItem.setIcon(Icons.get(PREFIX + "copyImage"));
					JMenuItem pasteItem = new JMenuItem(actionMap.get("paste-from-clipboard"));
					pasteItem.setText(Text.get(PREFIX + "paste"));
					pasteItem.setIcon(Icons.get(PREFIX + "pasteImage"));
					popup.add(cutItem);
					popup.add(copyItem);
					popup.add(pasteItem);
					popup.addSeparator();

					JMenuItem selectAllItem = new JMenuItem(actionMap.get("select-all"));
					selectAllItem.setText(Text.get(PREFIX + "selectAll"));
					selectAllItem.setIcon(Icons.get(PREFIX + "selectAllImage"));
					popup.add(selectAllItem);
					popup.show(TTextArea.this, event.getX(), event.getY());
				}
			}
		});
	}

	/**
	 * Return true if undoing is enabled.
	 * 
	 * @return true if undoing is enabled
	 */
	public boolean isUndoEnabled() {
		return isUndoEnabled;
	}

	@Override
	public void setDocument(Document document) {
		// Remove undo manager from old document
		if (isUndoEnabled()) {
			// getDocument() still returns the old document here; the listener must leave it before
			// the swap.
			getDocument().removeUndoableEditListener(undoManager);
		}
		super.setDocument(document);
		// Add undo manager to new document
		if (isUndoEnabled()) {
			// Edits recorded against the old document cannot apply to the new one.
			undoManager.discardAllEdits();
			getDocument().addUndoableEditListener(undoManager);
		}
	}

	/**
	 * Enable or disable undo/redo support for this text area.
	 * 
	 * @param ue
	 *            true to enable support, false to disable
	 */
	public void setUndoEnabled(boolean ue) {
		// Same state is a no-op, so enabling twice never registers a second listener.
		if (isUndoEnabled != ue) {
			isUndoEnabled = ue;
			if (isUndoEnabled) {
				undoManager = new UndoManager();
				getDocument().addUndoableEditListener(undoManager);
				installKeyboardShortcuts();
			} else {
				getDocument().removeUndoableEditListener(undoManager);
				undoManager = null;
				uninstallKeyboardShortcuts();
			}
		}
	}

	/**
	 * TTextArea's undo action.
	 */
	private class UndoAction extends AbstractAction {
		/**
		 * Create the action.
		 */
		public UndoAction() {
			putValue(NAME, Text.get(PREFIX + "undo"));
			putValue(SMALL_ICON, Icons.get(PREFIX + "undoImage"));
		}

		/**
		 * Returns true if there is an edit to be undone.
		 */
		public boolean isEnabled() {
			// undoManager is null while undo is disabled.
			if (undoManager != null && undoManager.canUndo()) {
				return true;
			}
			return false;
		}

		public void actionPerformed(ActionEvent e) {
			// Rechecked so undo() is never called with nothing to undo, which would throw
			// CannotUndoException.
			if (undoManager.canUndo()) {
				undoManager.undo();
			}
		}
	}

	/**
	 * TTextArea's redo action.
	 */
	private class RedoAction extends AbstractAction {
		/**
		 * Create the action.
		 */
		public RedoAction() {
			putValue(NAME, Text.get(PREFIX + "redo"));
			putValue(SMALL_ICON, Icons.get(PREFIX + "redoImage"));
		}

		/**
		 * Returns true if there is an edit to be redone.
		 */
		public boolean isEnabled() {
			if (undoManager != null && undoManager.canRedo()) {
				return true;
			}
			return false;
		}

		public void actionPerformed(ActionEvent e) {
			if (undoManager.canRedo()) {
				undoManager.redo();
			}
		}
	}
}
