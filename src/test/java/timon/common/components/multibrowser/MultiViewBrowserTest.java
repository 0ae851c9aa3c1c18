/*
 * Drives MultiViewBrowser and EditableMultiViewBrowser over a fixed tree: a docs folder holding
 * alpha.txt and beta.txt, plus notes.txt, each file kept only if its name contains the filter
 * text. The tests check that typing in the filter narrows both the tree view and the icon view,
 * that folders open in the icon view behind a back item, and that the editable browser's remove
 * button follows the selection while its clipboard listener follows the window. iconItems and
 * doubleClick read and act on the active view's ImageButtons, so that view must be the icon view.
 */
package timon.common.components.multibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static timon.common.components.SwingTestUtil.onEdt;

import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.Test;

import timon.common.collections.BasicTreeNode;
import timon.common.components.DirectTextField;

public class MultiViewBrowserTest {

	/**
	 * One folder object is shared by every rebuild of the tree, so the docs node always carries
	 * the same value.
	 */
	private final MVFolder docs = new MVFolder("docs");

	private final MultiViewBrowser browser = new MultiViewBrowser(true) {
		// The tree is rebuilt from scratch for each filter; docs is always added, even when it
		// ends up empty, and an empty filter keeps every name.
		protected BasicTreeNode<?> createFilteredData(String filterText) {
			BasicTreeNode<Object> root = new BasicTreeNode<Object>();
			BasicTreeNode<Object> folder = new BasicTreeNode<Object>(docs);
			for (String name : new String[] { "alpha.txt", "beta.txt" }) {
				if (name.contains(filterText)) {
					folder.addChild(new BasicTreeNode<Object>(name));
				}
			}
			root.addChild(folder);
			if ("notes.txt".contains(filterText)) {
				root.addChild(new BasicTreeNode<Object>("notes.txt"));
			}
			return root;
		}

		protected Vector<String> createFilterComboSelections() {
			return new Vector<String>();
		}

		protected Image getImageFor(Object item) {
			return null;
		}

		// Deleted items are recorded for the remove-button test to check.
		public void delete(Object item) {
			deleted.add(item);
		}
	};

	/**
	 * Declared after browser, yet the anonymous browser only reads it when delete runs, long after
	 * both fields are initialised.
	 */
	private final List<Object> deleted = new ArrayList<Object>();

	private List<String> iconItems() {
		List<String> values = new ArrayList<String>();
		for (ImageButton item : ((MVIconBrowser) browser.getActiveView()).getItems()) {
			// String.valueOf turns the back item's null value into "null".
			values.add(String.valueOf(item.getValue()));
		}
		return values;
	}

	private void doubleClick(String value) {
		for (ImageButton item : ((MVIconBrowser) browser.getActiveView()).getItems()) {
			if (value.equals(String.valueOf(item.getValue()))) {
				// A MOUSE_CLICKED with a click count of 2 opens the item; if no value matches,
				// nothing happens.
				item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, MouseEvent.BUTTON1));
				return;
			}
		}
	}

	@Test
	public void typingInTheFilterNarrowsBothViews() {
		// The filter combo is child 3 of the browser's first component, and its editor is a
		// DirectTextField, so this cast depends on that layout order.
		JComboBox combo = (JComboBox) ((Container) browser.getComponent(0)).getComponent(3);
		DirectTextField filter = (DirectTextField) combo.getEditor().getEditorComponent();
		// Typing "B" leaves both the browser's filter and the field's text as lowercase "b".
		filter.replaceSelection("B");
		assertEquals("b", browser.getFilter());
		assertEquals("b", filter.getText());

		JTree tree = ((MVListBrowser) browser.getActiveView()).getTree();
		// With filter "b" only docs and beta.txt remain, alpha.txt and notes.txt holding no "b",
		// so the tree shows 2 rows: docs, then beta.txt.
		assertEquals(2, tree.getRowCount());
		assertEquals("beta.txt", String.valueOf(tree.getPathForRow(1).getLastPathComponent()));

		browser.setActiveView(browser.getViews().get(1));
		// Inside a filtered folder, the back item comes first and only beta.txt follows.
		doubleClick("docs");
		assertEquals("[null, beta.txt]", iconItems().toString());
	}

	@Test
	public void foldersOpenInTheIconViewAndTheBackItemReturns() {
		JTree tree = ((MVListBrowser) browser.getActiveView()).getTree();
		// The tree's renderer is asked for row 0, the MVFolder, and shows its name.
		JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
				tree.getPathForRow(0).getLastPathComponent(), false, true, false, 0, false);
		assertEquals("docs", label.getText());

		browser.setActiveView(browser.getViews().get(1));
		assertEquals("[docs, notes.txt]", iconItems().toString());
		doubleClick("docs");
		// Opening docs lists the back item, then both files; double-clicking the back item returns
		// to the top level.
		assertEquals("[null, alpha.txt, beta.txt]", iconItems().toString());
		doubleClick("null");
		assertEquals("[docs, notes.txt]", iconItems().toString());
	}

	@Test
	public void editableBrowserButtonsFollowTheSelectionAndRemoveDeletes() throws Exception {
		// The local class reaches the protected removeItemButton and stubs out the clipboard
		// operations.
		class Editable extends EditableMultiViewBrowser {
			Editable() {
				super(browser, true);
			}

			JButton removeButton() {
				return removeItemButton;
			}

			protected void addItem() {
			}

			protected void copy() {
			}

			protected void paste() {
			}

			protected boolean supportsDataFlavor(DataFlavor dataFlavor) {
				return false;
			}
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The count is taken first so that later checks compare against this baseline and not
		// against an absolute number.
		int listening = clipboard.getFlavorListeners().length;
		final Editable editable = new Editable();
		JTree tree = ((MVListBrowser) browser.getActiveView()).getTree();
		assertFalse(editable.removeButton().isEnabled());
		// With docs expanded, rows run docs, alpha.txt, beta.txt, notes.txt, so row 3 is
		// notes.txt.
		tree.setSelectionRow(3);
		assertEquals("notes.txt", editable.getSelectedValue());
		assertTrue(editable.removeButton().isEnabled());
		// Clicking remove passes the selected item to the browser's delete.
		editable.removeButton().doClick();
		assertEquals("[notes.txt]", deleted.toString());
		tree.clearSelection();
		assertFalse(editable.removeButton().isEnabled());

		// The clipboard lets go of a list taken off the screen, and is heard again once it is back
		final JFrame frame = new JFrame();
		onEdt(new Runnable() {
			public void run() {
				frame.add(editable);
				frame.pack();
				frame.dispose();
			}
		});
		assertEquals(listening, clipboard.getFlavorListeners().length);
		onEdt(new Runnable() {
			public void run() {
				frame.pack();
			}
		});
		assertEquals(listening + 1, clipboard.getFlavorListeners().length);
		frame.dispose();
	}
}
