/*
 * Exercises several components of this package, each test building its own objects: breadcrumbs
 * with their property and action events, sorted list and combo models, a tree model built from
 * BasicTreeNode with a lookup by user object, TableLayout's fractional columns, BigPopupCombo's
 * popup width and HtmlLabel's wrapping. Only the popup test shows a window, and it does all its
 * Swing work inside invokeAndWait. The elements helper flattens any ListModel into a List, so that
 * a whole ordering can be checked with one assertEquals.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import timon.common.collections.BasicTreeNode;

public class ModelsTest {

	/**
	 * Reads the elements by index from 0 to getSize() - 1, keeping model order; an empty model
	 * gives an empty list.
	 */
	private static List<Object> elements(ListModel model) {
		List<Object> list = new ArrayList<Object>();
		for (int n = 0; n < model.getSize(); n++) {
			list.add(model.getElementAt(n));
		}
		return list;
	}

	@Test
	public void breadCrumbsAddRemoveAndTellWhichItemWasClicked() throws Exception {
		BreadCrumbs crumbs = new BreadCrumbs(null);
		final List<Object> heard = new ArrayList<Object>();
		crumbs.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Only names starting with "item" are kept, so other property changes fired by the
				// component do not enter the expected sequence.
				if (event.getPropertyName().startsWith("item")) {
					heard.add(event.getPropertyName());
				}
			}
		});
		crumbs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The source is recorded; the final assertion expects its string form to be the
				// clicked item's text.
				heard.add(event.getSource());
			}
		});
		crumbs.addItem("home");
		crumbs.addItem("docs");
		crumbs.addItem("pics");
		// The assertions below show that removeItem with no argument drops the item added last:
		// two components remain and no "pics" button is found.
		crumbs.removeItem();
		assertEquals(2, crumbs.getComponentCount());
		assertNull(SwingTestUtil.find(crumbs, "pics"));
		((JButton) SwingTestUtil.find(crumbs, "docs")).doClick();
		// An empty task run with invokeAndWait returns only after everything queued before it has
		// run, so an action passed on through the event queue is in heard before the check.
		SwingTestUtil.onEdt(new Runnable() {
			public void run() {
			}
		});
		// Order matters: three adds, one remove, then the click.
		assertEquals("[itemAdded, itemAdded, itemAdded, itemRemoved, docs]", heard.toString());
		try {
			crumbs.addItem(null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sortedModelsSortTheirElements() {
		// The expected order puts null first and ignores case, so "Banana" sits between "apple"
		// and "cherry".
		assertEquals(Arrays.asList(null, "apple", "Banana", "cherry"),
				elements(new StringSortedListModel(Arrays.asList("cherry", null, "Banana", "apple"))));
		// The reverse-order comparator turns 1, 2, 3 into 3, 2, 1.
		SortedComboBoxModel<Integer> numbers = new SortedComboBoxModel<Integer>(new Integer[] { 3, 1, 2 },
				Collections.<Integer>reverseOrder());
		assertEquals(Arrays.<Object>asList(3, 2, 1), elements(numbers));
		JComboBox combo = new JComboBox(numbers);
		// The combo selects through the shared model, so index 2 of the sorted order, the value 1,
		// becomes the model's selected item.
		combo.setSelectedIndex(2);
		assertEquals(1, numbers.getSelectedItem());
	}

	@Test
	public void treeModelFromNodesAndPathToAValue() {
		BasicTreeNode<String> root = new BasicTreeNode<String>("root");
		BasicTreeNode<String> docs = new BasicTreeNode<String>("docs");
		docs.addChild(new BasicTreeNode<String>("a.txt"));
		root.addChild(docs);
		root.addChild(new BasicTreeNode<String>("b.txt"));
		JTree tree = new JTree(new BasicTreeModel(root));
		assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));

		// The path runs root, docs, a.txt, a count of 3, and its nodes are DefaultMutableTreeNode
		// objects holding the values.
		TreePath path = GuiUtil.getTreePathForObject(tree, "a.txt");
		assertEquals(3, path.getPathCount());
		assertEquals("docs", ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject());
		assertEquals("a.txt", ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
		assertNull(GuiUtil.getTreePathForObject(tree, "c.txt"));
	}

	@Test
	public void tableLayoutPlacesRowByRowWithRelativeWidths() {
		// The assertions treat 0.25 and 0.75 as the shares of two columns: in a 400 px panel they
		// give 100 and 300 px, and the second column starts at x 100.
		JPanel panel = new JPanel(new TableLayout(0, 0, 0.25, 0.75));
		Component[] cells = new Component[4];
		for (int n = 0; n < cells.length; n++) {
			JPanel cell = new JPanel();
			// A preferred width of 0 leaves the widths to the fractions alone, while the height of
			// 20 sets each row's height, so the third and fourth cells wrap to x 0, y 20.
			cell.setPreferredSize(new Dimension(0, 20));
			cells[n] = panel.add(cell);
		}
		panel.setSize(400, 40);
		// Calling doLayout directly lays the cells out without showing the panel.
		panel.doLayout();
		assertEquals(100, cells[0].getWidth());
		assertEquals(300, cells[1].getWidth());
		assertEquals(100, cells[1].getX());
		assertEquals(0, cells[2].getX());
		assertEquals(20, cells[3].getY());
	}

	@Test
	public void bigPopupComboOpensItsPopupAtItsWidth() throws Exception {
		// 300 is wider than the 120 px frame, so a popup of width 300 cannot come from the combo's
		// own width.
		final BigPopupCombo combo = new BigPopupCombo(new String[] { "one", "two" }, 300);
		final JFrame frame = new JFrame();
		final int[] width = new int[1];
		// The popup is shown, measured and hidden in one task on the event thread; its width
		// leaves through a one-element array because the anonymous class can only capture final
		// locals.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(combo);
				frame.setSize(120, 60);
				frame.setVisible(true);
				combo.showPopup();
				// The combo's UI hands out its popup as accessible child 0, which is cast to
				// BasicComboPopup here.
				BasicComboPopup popup = (BasicComboPopup) combo.getUI().getAccessibleChild(combo, 0);
				width[0] = popup.getWidth();
				combo.hidePopup();
				frame.dispose();
			}
		});
		assertEquals(300, width[0]);
	}

	@Test
	public void htmlLabelKeepsThePlainText() {
		HtmlLabel label = new HtmlLabel("a <b>bold</b> word");
		assertEquals("a <b>bold</b> word", label.getPlainText());
		// After bounds are set, the text is expected to be wrapped in an HTML div 120 px wide, the
		// label's width, while getPlainText still returns the unwrapped text.
		label.setBounds(0, 0, 120, 20);
		assertTrue(label.getText().startsWith("<html><div width='120'>a <b>bold</b> word"));
		assertEquals("a <b>bold</b> word", label.getPlainText());
	}
}
