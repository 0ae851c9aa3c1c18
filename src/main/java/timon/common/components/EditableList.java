/*
 * Provides a panel with a row or column of edit buttons around a list that a subclass supplies,
 * and keeps those buttons enabled and visible according to the current selection, the panel's
 * enabled state, permission flags and the system clipboard. Subclasses implement the actual item
 * operations, the clipboard data check and the list component. The button panel is built in the
 * constructor but is only laid out when setList calls addComponents. The constructor and addNotify
 * register a clipboard listener so that the paste button follows clipboard changes.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import timon.common.Log;

/**
 * An abstract type of a list which can handle edit operations. It provides
 * buttons for cut, copy, paste, move up, move down, add, remove. The list
 * itself has to be provided in the concrete subclass. Some operation are
 * possible to disable.
 *
 * @param <V> the type of the elements which are stored in this list.
 */
public abstract class EditableList<V> extends JPanel implements ClipboardOwner {

    /**
     * Permission flags that only gate enabling and visibility of the buttons in updateButtons;
     * each setter below applies a change at once.
     */
    private boolean isCutAllowed;
    private boolean isCopyAllowed;
    private boolean isPasteAllowed;
    private boolean isDeleteAllowed;
    private boolean isMoveAllowed;
    private boolean isAddItemAllowed;
    protected final boolean layoutVertical;
    protected JComponent buttonPanel;
    protected JButton cutButton;
    protected JButton copyButton;
    protected JButton pasteButton;
    protected JButton moveUpButton;
    protected JButton moveDownButton;
    protected JButton addItemButton;
    protected JButton removeItemButton;
    /**
     * Called when the clipboard's available formats change, including changes made by other
     * programs, so paste is re-evaluated without any user action in this list.
     */
    private final FlavorListener flavorListener = new FlavorListener() {
        @Override
        public void flavorsChanged(FlavorEvent e) {
            updatePasteButton();
        }
    };

    /**
     * Create a new list component and its button panel. This component
     * implements the basic framework to build a editable list. By default every
     * operation except moving items is allowed.
     *
     * @param vertical a value of <code>true</code> will place the buttons
     *                 vertically on the right side of the list, in any other
     *                 case horizontally below it.
     */
    public EditableList(boolean vertical) {
        this.layoutVertical = vertical;
        isCutAllowed = true;
        isCopyAllowed = true;
        isPasteAllowed = true;
        isMoveAllowed = false;
        isAddItemAllowed = true;
        isDeleteAllowed = true;
        getToolkit().getSystemClipboard().addFlavorListener(flavorListener);
        // Only creates the buttons here; they are added to this panel later by addComponents, and
        // updateButtons depends on them already existing.
        buttonPanel = createButtonPanel(vertical);
    }

    // A list taken off the screen lets go of the clipboard, and listens again once it is back
    @Override
    public void addNotify() {
        super.addNotify();
        getToolkit().getSystemClipboard().addFlavorListener(flavorListener);
    }

    @Override
    public void removeNotify() {
        getToolkit().getSystemClipboard().removeFlavorListener(flavorListener);
        super.removeNotify();
    }

    /**
     * getList must return the subclass's list component by the time this runs, because it is
     * wrapped in a scroll pane at once.
     */
    protected void addComponents(boolean vertical) {
        // setup components
        setLayout(new BorderLayout(2, 2));
        add(new JScrollPane(getList()), BorderLayout.CENTER);
        add(buttonPanel, (vertical) ? BorderLayout.EAST : BorderLayout.SOUTH);
    }

    protected JPanel createButtonPanel(boolean vertical) {
        return createButtonPanel((vertical) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
    }

    /**
     * Asks createButtonPanelItem for items at index 0, 1, 2 and so on until it returns null; with
     * the built-in items that is ten components, ending after index 9. A subclass that returns
     * null early cuts off every item after it.
     */
    protected JPanel createButtonPanel(int boxLayoutDirection) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, boxLayoutDirection));
        int t = 0;
        Component item;
        do {
            item = createButtonPanelItem(t);
            if (item != null) {
                if (item instanceof AbstractButton) {
                    // Only buttons get a fixed 20x20 preferred size; spacers keep the sizes they
                    // were created with.
                    item.setPreferredSize(new Dimension(20, 20));
                }
                panel.add(item);
            }
            t++;
        } while (item != null);

        // Placing the box at NORTH of a BorderLayout keeps the buttons packed at the top instead
        // of stretching over the full height of the list.
        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add(panel, BorderLayout.NORTH);
        return panel2;
    }

    /**
     * Fixed slots: 0 is a small leading gap, 1–3 are cut, copy and paste, 4 and 7 are spacers, 5–6
     * are move up and down, and 8–9 are add and remove. Each button field is assigned here as a
     * side effect, and updateButtons needs all seven of them.
     */
    protected Component createButtonPanelItem(int index) {
        if (index == 0) {
            return Box.createRigidArea(new Dimension(1, 1));
        } else if (index == 1) {
            cutButton = new JButton(IconLoader.getIcon("img/cut.png"));
            cutButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    cut();
                }
            });
            return cutButton;
        } else if (index == 2) {
            copyButton = new JButton(IconLoader.getIcon("img/copy.png"));
            copyButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    copy();
                }
            });
            return copyButton;
        } else if (index == 3) {
            pasteButton = new JButton(IconLoader.getIcon("img/paste.png"));
            pasteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    paste();
                }
            });
            return pasteButton;
        } else if (index == 4) {
            return createButtonPanelSpacer(index);
        } else if (index == 5) {
            moveUpButton = new JButton(IconLoader.getIcon("img/moveItemUp.png"));
            moveUpButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveItemUp();
                }
            });
            return moveUpButton;
        } else if (index == 6) {
            moveDownButton = new JButton(IconLoader.getIcon("img/moveItemDown.png"));
            moveDownButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    moveItemDown();
                }
            });
            return moveDownButton;
        } else if (index == 7) {
            return createButtonPanelSpacer(index);
        } else if (index == 8) {
            addItemButton = new JButton(IconLoader.getIcon("img/addItem.png"));
            addItemButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    addItem();
                }
            });
            return addItemButton;
        } else if (index == 9) {
            removeItemButton = new JButton(IconLoader.getIcon("img/removeItem.png"));
            removeItemButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    delete();
                }
            });
            return removeItemButton;
        }
        return null;
    }

    /**
     * Subclasses can override this to vary the gap per slot; the base version ignores the index.
     */
    protected Component createButtonPanelSpacer(int index) {
        return Box.createRigidArea(new Dimension(10, 10));
    }

    protected abstract void addItem();

    /**
     * Cut is composed of the subclass's copy and delete, so both must act on the same selection.
     */
    protected void cut() {
        copy();
        delete();
    }

    protected abstract void copy();

    protected abstract void paste();

    protected abstract void delete();

    protected abstract void moveItem(int step);

    protected abstract boolean supportsDataFlavor(DataFlavor dataFlavor);

    public abstract void addListSelectionListener(ListSelectionListener listener);

    public abstract void removeListSelectionListener(ListSelectionListener listener);

    /**
     * Steps are relative positions: -1 moves the selected item one place up and 1 moves it one
     * place down.
     */
    protected final void moveItemUp() {
        moveItem(-1);
    }

    protected final void moveItemDown() {
        moveItem(1);
    }

    /**
     * Registers this list as clipboard owner, which is why the class implements ClipboardOwner.
     */
    protected void copyTranferable(Transferable transferable) {
        getToolkit().getSystemClipboard().setContents(transferable, this);
    }

    /**
     * Buttons that act on an item need a non-null selected value as well as the panel being
     * enabled and the matching permission.
     */
    protected void updateButtons() {
        boolean e = isEnabled();
        V value = getSelectedValue();
        cutButton.setEnabled(e && isCutAllowed() && value != null);
        copyButton.setEnabled(e && isCopyAllowed() && value != null);
        updatePasteButton();
        moveUpButton.setEnabled(e && isMoveAllowed() && value != null);
        moveDownButton.setEnabled(e && isMoveAllowed() && value != null);
        // Move buttons are hidden entirely when moving is not allowed, and moving is off by
        // default, so they stay hidden unless setMoveAllowed(true) is called.
        moveUpButton.setVisible(isMoveAllowed());
        moveDownButton.setVisible(isMoveAllowed());
        addItemButton.setEnabled(e && isAddItemAllowed());
        removeItemButton.setEnabled(e && isDeleteAllowed() && value != null);
        // Add and remove are shown together while either permission is on; for example, with add
        // allowed and delete denied both stay visible but remove is disabled.
        addItemButton.setVisible(isAddItemAllowed() || isDeleteAllowed());
        removeItemButton.setVisible(isAddItemAllowed() || isDeleteAllowed());

        // Re-lays out the button panel because visibility changes above can add or remove space.
        buttonPanel.validate();
    }

    protected void updatePasteButton() {
        // Paste needs the clipboard to hold data in a flavor the subclass accepts, which means the
        // clipboard contents are fetched each time this check runs.
        pasteButton.setEnabled(isEnabled() && isPasteAllowed() && getTranferable() != null);
        pasteButton.setVisible(isPasteAllowed());
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    protected abstract JComponent getList();

    public abstract V getSelectedValue();

    /**
     * Walks the clipboard's flavors in order and returns the data of the first one that
     * supportsDataFlavor accepts and that can be read; null means nothing pasteable.
     */
    protected Object getTranferable() {
        for (DataFlavor df : getToolkit().getSystemClipboard().getAvailableDataFlavors()) {
            if (supportsDataFlavor(df)) {
                try {
                    return getToolkit().getSystemClipboard().getData(df);
                } catch (Exception e) {
                    // A flavor whose data cannot be read is logged and skipped, and the loop moves
                    // on to the next supported flavor.
                    Log.warning(e);
                }
            }
        }
        return null;
    }

    public boolean isAddItemAllowed() {
        return isAddItemAllowed;
    }

    public boolean isCopyAllowed() {
        return isCopyAllowed;
    }

    public boolean isCutAllowed() {
        return isCutAllowed;
    }

    public boolean isDeleteAllowed() {
        return isDeleteAllowed;
    }

    public boolean isMoveAllowed() {
        return isMoveAllowed;
    }

    public boolean isPasteAllowed() {
        return isPasteAllowed;
    }

    public abstract void setSelectedValue(V elem, boolean shouldScroll);

    /**
     * Keeps the buttons in line with the panel's enabled state, since every enable check in
     * updateButtons starts from isEnabled().
     */
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        updateButtons();
    }

    /**
     * Builds the layout from getList(), sets the initial button states, and then lets every
     * selection change refresh the buttons. Calling it again adds the components and another
     * selection listener a second time.
     */
    public void setList(Object list) {
        addComponents(layoutVertical);
        updateButtons();
        addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });
    }

    /**
     * Each permission setter refreshes the buttons at once, so it must not be called before the
     * buttons exist.
     */
    public void setAddItemAllowed(boolean isAddItemAllowed) {
        this.isAddItemAllowed = isAddItemAllowed;
        updateButtons();
    }

    public void setCopyAllowed(boolean isCopyAllowed) {
        this.isCopyAllowed = isCopyAllowed;
        updateButtons();
    }

    public void setCutAllowed(boolean isCutAllowed) {
        this.isCutAllowed = isCutAllowed;
        updateButtons();
    }

    public void setDeleteAllowed(boolean isDeleteAllowed) {
        this.isDeleteAllowed = isDeleteAllowed;
        updateButtons();
    }

    public void setMoveAllowed(boolean isMoveAllowed) {
        this.isMoveAllowed = isMoveAllowed;
        updateButtons();
    }

    public void setPasteAllowed(boolean isPasteAllowed) {
        this.isPasteAllowed = isPasteAllowed;
        updateButtons();
    }
}
