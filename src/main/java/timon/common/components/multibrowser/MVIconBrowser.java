/*
 * Shows the children of one folder of a tree as a wrapping grid of image tiles in a radio group.
 * The folder is found by following the selected path from the root node. When the path is not
 * empty, a back tile with a null value comes first. Double-clicking a folder tile appends its
 * value to the path, and the back tile drops the last value. setRootNode rebuilds the tiles from
 * the path. Steps that change the path raise disableInputListeners so that nested calls do not
 * rebuild, then call fireSelectedPathChanged once to rebuild and notify the browser.
 */
package timon.common.components.multibrowser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import timon.common.collections.BasicTreeNode;
import timon.common.internal.Icons;

public class MVIconBrowser extends MVBrowser {

	private static final String PREFIX = "components.multibrowser.MVIconBrowser.";

	private int size;

	private int padding = 1;

	private int spacing = 1;

	private ButtonGroup buttonGroup;

	private List<ImageButton> items;

	private BasicTreeNode<?> rootNode;

	private JPanel panel;

	public MVIconBrowser(MultiViewBrowser browser) {
		this(browser, 25);
	}

	public MVIconBrowser(MultiViewBrowser browser, int size) {
		super(browser);
		this.size = size;

		panel = createPanel();

		buttonGroup = new ButtonGroup();
		items = new ArrayList<ImageButton>();

		setThumbSpacing(spacing);
	}

	protected void draw(Graphics2D g, int w, int h) {
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setBackground(panel.getBackground());
		g.clearRect(0, 0, w, h);
		panel.paintComponents(g);
	}

	protected JPanel createPanel() {
		JPanel panel = new JPanel() {
			public void paint(Graphics g) {
				draw((Graphics2D) g, getWidth(), getHeight());
			}
		};

		FlowLayout layout = new FlowLayout(FlowLayout.LEFT) {
			// Wraps tiles to the width of the panel's parent and asks only for the height the rows
			// need.
			public Dimension preferredLayoutSize(Container parent) {
				Container p = parent.getParent();
				if (p != null) {
					int w = p.getSize().width;
					int h = p.getSize().height;

					int iw = 0;
					int ih = 0;
					for (Component c : parent.getComponents()) {
						iw = Math.max(iw, c.getPreferredSize().width);
						ih = Math.max(ih, c.getPreferredSize().height);
						// Each tile is resized to the largest preferred size seen so far in this
						// loop.
						c.setSize(iw, ih);
					}

					int hgap = getHgap();
					int vgap = getVgap();

					// Falling back when the parent cannot hold one tile plus gaps also keeps
					// columns at least 1 for the division below.
					if (w < iw + hgap * 2 || h < ih + vgap * 2)
						return super.preferredLayoutSize(parent);

					int rows;
					if (iw > 0) {
						int items = parent.getComponentCount();
						// Example: w 100, hgap 1 and tile width 27 give (100 - 1) / 28 = 3
						// columns; 7 tiles give 7 / 3 + 1 = 3 rows, and with tile height 27 and
						// vgap 1 the height is 28 * 3 + 1 = 85.
						int columns = (w - hgap) / (iw + hgap);
						rows = (items) / columns + (items % columns == 0 ? 0 : 1);
					} else {
						rows = 0;
					}

					int nh = (ih + vgap) * rows + vgap;

					return new Dimension(w, nh);
				}

				return super.preferredLayoutSize(parent);
			}
		};

		panel.setLayout(layout);

		return panel;
	}

	public void clearItems() {
		items.clear();
		// A fresh group is used because otherwise the removed tiles would stay members alongside
		// the new ones.
		buttonGroup = new ButtonGroup();
		panel.removeAll();
	}

	public AbstractButton createItem(Object value, Image i) {
		final ImageButton newItem = createItemButton(value, i);

		items.add(newItem);
		buttonGroup.add(newItem);
		panel.add(newItem);

		return newItem;
	}

	protected ImageButton createItemButton(Object value, Image i) {
		return new ImageButton(value, i, size, padding);
	}

	public void deselect() {
		if (buttonGroup.getSelection() != null) {
			buttonGroup.getSelection().setSelected(false);
		}
	}

	/**
	 * Scrolls only as far as needed, using tile bounds in panel coordinates. With a visible area
	 * at y 0 of height 100, a tile at y 90 of height 27 sets the scroll value to 90 + 27 - 100 =
	 * 17.
	 */
	private void scrollToVisible(JScrollPane scrollPane, AbstractButton item) {
		Rectangle rect = new Rectangle(item.getBounds());
		Rectangle me = panel.getVisibleRect();

		if (rect.y < me.y) {
			JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
			scrollBar.setValue(rect.y);
			scrollPane.repaint();
		} else if (rect.y + rect.height >= me.y + me.height) {
			JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
			scrollBar.setValue(rect.y + rect.height - me.height);
			scrollPane.repaint();
		}
	}

	protected void fireItemDoubleClicked(BasicTreeNode<?> node, Object selectedValue) {
		// Folder detection asks the browser about the value's class; it does not check whether the
		// node has children.
		if (node.getValue() != null && browser.isFolderType(node.getValue().getClass())) {
			// Muting keeps setSelectedPath and setSelectedValue from rebuilding midway; the
			// explicit fireSelectedPathChanged after the decrement rebuilds once for the new
			// folder.
			disableInputListeners++;

			List<Object> path = getSelectedPath();
			path.add(node.getValue());
			setSelectedPath(path);
			setSelectedValue(null, true);

			disableInputListeners--;
			fireSelectedPathChanged(path);

			fireItemSelected(null);
		} else {
			super.fireItemDoubleClicked(node, selectedValue);
		}
	}

	protected void fireSelectedPathChanged(List<Object> selectedPath) {
		// While muted, even the browser is not notified, so callers fire again after unmuting. The
		// repaint needs the panel to already have a parent.
		if (disableInputListeners == 0) {
			setRootNode(rootNode);
			panel.validate();
			panel.getParent().repaint();
			super.fireSelectedPathChanged(selectedPath);
		}
	}

	/**
	 * Depth-first search that compares values by identity. On success, ancestors are prepended
	 * while unwinding, so the path runs from the given node's value down to the target's parent
	 * and leaves out the target. For root R with child A holding B, searching for B yields [R, A].
	 * On failure the list is unchanged.
	 */
	protected boolean calculatePathTo(List<Object> path, BasicTreeNode<?> node, Object value) {
		if (node.getValue() == value) {
			return true;
		} else {
			for (BasicTreeNode<?> sub : node.getChildren()) {
				if (calculatePathTo(path, sub, value)) {
					path.add(0, node.getValue());
					return true;
				}
			}
		}
		return false;
	}

	protected AbstractButton createItem2(final BasicTreeNode<?> node) {
		// A null node makes the back tile, which has a null value and gets no Delete key listener.
		final Object value = node != null ? node.getValue() : null;

		Image image = null;
		if (node != null) {
			image = browser.getImageFor(value);
			// Without an image from the browser, nodes with children get the folder image and
			// leaves get the file image.
			if (image == null) {
				if (node.getChildCount() > 0) {
					image = browser.getFolderImage();
				} else {
					image = browser.getFileImage();
				}
			}
		} else {
			image = Icons.get(
					"components.multibrowser.MultiViewBrowser.backImage").getImage();
		}
		final AbstractButton item = createItem(value, image);

		item.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() >= 2) {
					if (node != null) {
						fireItemDoubleClicked(node, value);
					} else {
						// Back tile: drops the last path value with listeners muted, as in the
						// folder case, then rebuilds once.
						List<Object> path = getSelectedPath();
						if (path.size() > 0) {
							disableInputListeners++;

							path.remove(path.size() - 1);
							setSelectedPath(path);

							setSelectedValue(null, true);

							disableInputListeners--;
							fireSelectedPathChanged(path);

							fireItemSelected(null);
						}
					}
				}
			}
		});

		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Focusing the tile lets its key listener receive Delete presses.
				item.requestFocus();
				fireItemSelected(value);
			}
		});

		if (node != null) {
			item.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DELETE) {
						browser.delete(value);
					}
				}

				public void keyReleased(KeyEvent e) {
				}

				public void keyTyped(KeyEvent e) {
				}
			});
		}

		return item;
	}

	protected Object getSelectedValue() {
		// The first selected tile wins; null is returned both when no tile is selected and when
		// the back tile is.
		for (ImageButton item : items) {
			if (item.isSelected()) {
				return item.getValue();
			}
		}

		return null;
	}

	public JComponent getComponent() {
		return panel;
	}

	public int getThumbSize() {
		return size;
	}

	public int getThumbSpacing() {
		return spacing;
	}

	public int getThumbPadding() {
		return padding;
	}

	public List<ImageButton> getItems() {
		return items;
	}

	public Icon getIcon() {
		return Icons.get(PREFIX + "icon");
	}

	public void setThumbSize(int size) {
		this.size = size;

		for (ImageButton item : items) {
			item.setThumbSize(this.size);
			item.setSize(item.getPreferredSize());
		}
		panel.validate();
	}

	public void setThumbSpacing(int spacing) {
		this.spacing = spacing;
		if (panel.getLayout() instanceof FlowLayout) {
			FlowLayout l = (FlowLayout) panel.getLayout();
			// One spacing value serves as both gaps, which the custom layout also uses for columns
			// and row height.
			l.setHgap(this.spacing);
			l.setVgap(this.spacing);
		}
		panel.validate();
	}

	public void setRootNode(BasicTreeNode<?> node) {
		// Raised so that the setSelectedPath below cannot reach fireSelectedPathChanged, which
		// would call this method again; node must not be null.
		disableInputListeners++;

		this.rootNode = node;

		List<Object> path = getSelectedPath();

		// Follows the path from the root, matching children by identity. At the first value with
		// no match, the path is cut back to the values already matched and the loop ends, so node
		// is the deepest folder reached. A path [A, X] where X is not a child of A becomes [A],
		// and A's children are shown.
		for (int i = 0; i < path.size(); i++) {
			boolean matching = false;
			for (BasicTreeNode<?> sub : node.getChildren()) {
				if (sub.getValue() == path.get(i)) {
					node = sub;
					matching = true;
					break;
				}
			}

			if (!matching) {
				while (i < path.size()) {
					path.remove(path.size() - 1);
				}
			}
		}

		setSelectedPath(path);

		// Read before clearItems removes the tiles, so the selection can be restored by identity
		// on the new ones.
		Object selectedValue = getSelectedValue();

		clearItems();

		boolean selectedFound = false;

		if (path.size() > 0) {
			createItem2(null);
		}

		for (BasicTreeNode<?> sub : node.getChildren()) {
			createItem2(sub);
		}

		for (ImageButton item : getItems()) {
			if (item.getValue() == selectedValue) {
				item.setSelected(true);
				selectedFound = true;
			}
		}

		disableInputListeners--;

		// Fired after unmuting; a selection lost in the rebuild is reported as null.
		if (!selectedFound) {
			fireItemSelected(null);
		}
	}

	public void setSelectedValue(Object value, boolean enforceInSelectedPath) {
		// Identity check, so selecting the current value again does nothing and fires nothing.
		if (getSelectedValue() == value)
			return;

		if (value != null) {
			disableInputListeners++;

			List<Object> path = new LinkedList<Object>();
			if (calculatePathTo(path, rootNode, value)) {
				// Drops the root's own value, because the path starts below the root; if the value
				// is not in the tree, the path stays as it was.
				path.remove(0);
				setSelectedPath(path);
			}

			disableInputListeners--;
			// Rebuilds the tiles for the folder holding the value before they are searched below.
			fireSelectedPathChanged(getSelectedPath());

			for (ImageButton item : getItems()) {
				// Matches by identity or equals, whereas setRootNode restores the selection by
				// identity only.
				if (value == item.getValue() || (value != null && value.equals(item.getValue()))) {
					item.setSelected(true);

					if (enforceInSelectedPath) {
						scrollToVisible(browser.getScrollPane(), item);
					}

					fireItemSelected(item.getValue());
					break;
				}
			}
		} else {
			deselect();
			fireItemSelected(null);
		}
	}
}
