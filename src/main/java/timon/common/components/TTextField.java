/*
 * Extends a Swing text field with three features: a right-click menu, Ctrl+Z/Ctrl+Y undo and redo
 * backed by an UndoManager, and a limit on text length. Each AbstractDocument the field receives
 * through setDocument gets a LimitedSizeFilter placed in front of any filter it already had. That
 * filter trims inserted or replacing text to the room left under maxLength. While undo is enabled,
 * one UndoManager listens to the current document, and the UndoAction and RedoAction in the action
 * map read that manager live. The context menu is rebuilt on every right click from the action
 * map, so it shows undo and redo only while undo is enabled.
 */
package timon.common.components;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.undo.UndoManager;

import timon.common.internal.Icons;
import timon.common.internal.Text;

/**
 * A convenience component based on JTextField. Every instance of this class
 * offers a context menu for text manipulation, the possibility restrict the
 * number of characters, and implements undo/redo functionality.
 * 
 * @see JTextField
 */

public class TTextField extends JTextField {
    //*** Resources
    private static final String PREFIX = "components.TTextField.";

    /**
     * The undo and redo keys below share these ids with the action map, so installing and removing
     * bindings must use the same strings.
     */
    private static final String UNDO_ACTION_ID = "undo";

    private static final String REDO_ACTION_ID = "redo";

    //*** Instance data fields

    private UndoManager undoManager;

    /**
     * Stays false until the constructor switches undo on; while it is true, undoManager is
     * non-null and the shortcuts are bound.
     */
    private boolean isUndoEnabled;

    /**
     * Counted in characters. Changing it does not trim text already in the document, only later
     * inserts and replacements. A value of zero or below lets no new text in.
     */
    private int maxLength = Integer.MAX_VALUE;

    //*** C/D Section

    public TTextField() {
        this(null, null, 0);
    }

    public TTextField(int columns) {
        this(null, null, columns);
    }

    public TTextField(String text) {
        this(null, text, 0);
    }

    public TTextField(String text, int columns) {
        this(null, text, columns);
    }

    /**
     * The super constructor calls the overridden setDocument before this class's field
     * initialisers run. At that point isUndoEnabled is still false, so only the size filter is
     * installed there; the undo manager is attached further down.
     */
    public TTextField(Document document, String text, int columns) {
        // The text is set once the fields, maxLength among them, are initialised
        super(document, null, columns);
        if (text != null) {
            setText(text);
        }

        // Undo is enabled after setText, so the initial text is not recorded as an edit that
        // Ctrl+Z could remove.
        setUndoEnabled(true);

        // One mouse listener is added per construction; calling this again would open two menus
        // per click.
        installContextMenu();
    }

    //*** Initialization

    protected void installKeyboardShortcuts() {
        // Only the WHEN_FOCUSED map is used, so the shortcuts act only while this field has
        // keyboard focus.
        InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = getActionMap();

        // Each install puts fresh action objects under the shared ids, replacing any earlier ones.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), UNDO_ACTION_ID);
        actionMap.put(UNDO_ACTION_ID, new UndoAction());
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), REDO_ACTION_ID);
        actionMap.put(REDO_ACTION_ID, new RedoAction());
    }

    /**
     * Exactly reverses installKeyboardShortcuts; it runs when undo is switched off, after
     * undoManager has been cleared.
     */
    protected void uninstallKeyboardShortcuts() {
        InputMap inputMap = getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = getActionMap();

        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        actionMap.remove(UNDO_ACTION_ID);
        actionMap.remove(REDO_ACTION_ID);
    }

    protected void installContextMenu() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // Only a completed click of the right button (BUTTON3) opens the menu. The popup
                // and its items are new each time, so every JMenuItem reads its action's enabled
                // state at that moment; for example, Undo appears greyed out when there is nothing
                // to undo.
                if (event.getButton() == MouseEvent.BUTTON3) {
                    ActionMap actionMap = getActionMap();
                    JPopupMenu popup = new JPopupMenu();

                    if (isUndoEnabled()) {
                        JMenuItem undoItem = new JMenuItem(actionMap.get(UNDO_ACTION_ID));
                        JMenuItem redoItem = new JMenuItem(actionMap.get(REDO_ACTION_ID));

                        popup.add(undoItem);
                        popup.add(redoItem);
                        popup.addSeparator();
                    }

                    // The editing items reuse the text field's built-in editor-kit actions by
                    // their standard names; only the caption and icon are replaced with lookups
                    // under PREFIX.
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

                    // The click point is in this field's coordinates, so the menu opens where the
                    // user clicked.
                    popup.show(TTextField.this, event.getX(), event.getY());
                }
            }
        });

    }

    //*** Access to attributes

    /**
     * A convenience method for those who want to know if this field has the
     * undo functionality implemented.
     */
    public boolean isUndoEnabled() {
        return isUndoEnabled;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Sets the maximal number of characters for this text field.
     */
    public void setMaxLength(int maxLength) {
        // Neither validates nor trims; the new limit takes effect on the next edit that passes
        // through the size filter.
        this.maxLength = maxLength;
    }

    //*** JTextField menthods

    @Override
    public void setDocument(Document document) {
        // Detaching the manager from the old document keeps edits to that document out of the undo
        // history.
        Document oldDocument = getDocument();
        if (oldDocument != null) {
            oldDocument.removeUndoableEditListener(undoManager);
        }
        // A document this field had before keeps the size filter it got then
        if (document instanceof AbstractDocument && !(((AbstractDocument) document).getDocumentFilter() instanceof LimitedSizeFilter)) {
            // The instanceof test avoids wrapping a LimitedSizeFilter inside another one. Any
            // other existing filter becomes the delegate, so its behaviour is kept. Documents that
            // are not an AbstractDocument get no length limit.
            AbstractDocument ad = (AbstractDocument) document;
            LimitedSizeFilter sizeFilter = new LimitedSizeFilter();
            sizeFilter.setDocumentFilter(ad.getDocumentFilter());
            //2. Insert custom size filter
            ad.setDocumentFilter(sizeFilter);
        }
        //3. Apply document
        super.setDocument(document);

        //4. Register undoable edit listener
        if (isUndoEnabled()) {
            // Clearing the history before listening to the new document means undo never replays
            // edits made to a previous document.
            undoManager.discardAllEdits();
            document.addUndoableEditListener(undoManager);
        }
    }

    /**
     * De/Activates the undo functionality. Creates an undo manager when
     * activated and registers it as undoable edit listener of the current
     * document.
     */
    public void setUndoEnabled(boolean ue) {
        // Nothing happens when the state is unchanged, so enabling twice keeps the current manager
        // and its history.
        if (isUndoEnabled != ue) {
            isUndoEnabled = ue;
            if (isUndoEnabled) {
                // A new manager is created on every enable, so history from before undo was
                // disabled is lost.
                undoManager = new UndoManager();
                getDocument().addUndoableEditListener(undoManager);
                installKeyboardShortcuts();
            } else {
                // The manager is detached before the reference is dropped, so the document does
                // not keep feeding edits to an unused manager.
                getDocument().removeUndoableEditListener(undoManager);
                undoManager = null;
                uninstallKeyboardShortcuts();
            }
        }
    }

    //**************************************************************************
    //***                      Inner classes                                 ***
    //**************************************************************************

    private class UndoAction extends AbstractAction {

        public UndoAction() {
            putValue(NAME, Text.get(PREFIX + "undo"));
            putValue(SMALL_ICON, Icons.get(PREFIX + "undoImage"));
        }

        @Override
        public boolean isEnabled() {
            // Enabled state is computed on each call rather than stored, so it follows the manager
            // without firing change events. The null check covers the case where undo is off.
            if ((undoManager != null) && undoManager.canUndo()) {
                return true;
            }
            return false;
        }

        /**
         * Checking canUndo first avoids the CannotUndoException that UndoManager.undo throws when
         * there is nothing to undo.
         */
        public void actionPerformed(ActionEvent e) {
            if (undoManager.canUndo()) {
                undoManager.undo();
            }
        }

    }

    private class RedoAction extends AbstractAction {

        public RedoAction() {
            putValue(NAME, Text.get(PREFIX + "redo"));
            putValue(SMALL_ICON, Icons.get(PREFIX + "redoImage"));
        }

        @Override
        public boolean isEnabled() {
            if ((undoManager != null) && undoManager.canRedo()) {
                return true;
            }
            return false;
        }

        public void actionPerformed(ActionEvent e) {
            // Same guard as for undo, here against CannotRedoException.
            if (undoManager.canRedo()) {
                undoManager.redo();
            }
        }

    }

    /**
     * Trims each insert and replace call, then hands it on to the document's original filter, or
     * to the default behaviour when there was none. Removal is not overridden, so deletions pass
     * through unchanged.
     */
    private class LimitedSizeFilter extends DocumentFilter {
        private DocumentFilter filter;

        public LimitedSizeFilter() {
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributeSet) throws BadLocationException {
            // Cut the inserted text to the space still free in the document
            int remaining = getMaxLength() - fb.getDocument().getLength();
            // For example, with maxLength 10, a length of 8 and "abcd" inserted, remaining is 2
            // and "ab" goes in. If the text is already over the limit, remaining is negative and
            // Math.max turns it into an empty insert instead of a substring error.
            text = text.substring(0, Math.max(0, Math.min(text.length(), remaining)));
            if (filter != null) {
                filter.insertString(fb, offset, text, attributeSet);
            } else {
                super.insertString(fb, offset, text, attributeSet);
            }
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributeSet) throws BadLocationException {
            // Cut the replacing text to the space free once the replaced part is gone
            if (text != null) {
                // The replaced length is added back because those characters go away. For example,
                // with maxLength 10, a length of 10 and 3 characters replaced by "wxyz", remaining
                // is 3 and "wxy" is kept. A null text means pure removal and is left untouched.
                int remaining = getMaxLength() - fb.getDocument().getLength() + length;
                text = text.substring(0, Math.max(0, Math.min(text.length(), remaining)));
            }
            if (filter != null) {
                filter.replace(fb, offset, length, text, attributeSet);
            } else {
                super.replace(fb, offset, length, text, attributeSet);
            }
        }

        /**
         * Set once, before the filter is installed on the document, so every call already sees the
         * delegate.
         */
        public void setDocumentFilter(DocumentFilter filter) {
            this.filter = filter;
        }
    }

}
