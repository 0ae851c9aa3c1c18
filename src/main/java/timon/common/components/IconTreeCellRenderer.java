/*
 * Abstract tree renderer in which subclasses supply an image and text for each node's value, with
 * DefaultMutableTreeNode values unwrapped to their user object first. One icon is reused for every
 * cell: each render swaps in that cell's image and paints it scaled and centered in a fixed box,
 * 16 by 16 by default.
 */
package timon.common.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import timon.common.GraphicsUtil;
import timon.common.Log;

public abstract class IconTreeCellRenderer extends DefaultTreeCellRenderer {

	private final ImageIcon icon;
	
	public IconTreeCellRenderer() {
		this(16, 16);
	}
	
	public IconTreeCellRenderer(final int w, final int h) {
		icon = new ImageIcon() {
			public void paintIcon(Component c, Graphics graphics, int x, int y) {
				Image i = getImage();
				Dimension d = GraphicsUtil.getProportionalScale(i.getWidth(null), i.getHeight(null), w, h);
				Graphics2D g = (Graphics2D)graphics;
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				// Centers the scaled image in the box; a 10-pixel-wide result in a 16-pixel box
				// starts 3 pixels in.
				g.drawImage(getImage(), x + (w - d.width) / 2, y + (h - d.height) / 2, d.width, d.height, null);
			}
			public int getIconWidth() {
				return w;
			}
			public int getIconHeight() {
				return h;
			}
		};
	}
	
	public abstract Image getImageFor(Object value);
	
	public abstract String getLabelFor(Object value);

	public JLabel decorateLabel(JLabel label, Object value) {
		if (value instanceof DefaultMutableTreeNode) {
			value = ((DefaultMutableTreeNode)value).getUserObject();
		}
		Image image = getImageFor(value);
		if (image != null) {
			icon.setImage(image);
			label.setIcon(icon);
		} else {
			// Clears the icon the superclass set, so nodes without an image show text only.
			label.setIcon(null);
		}
		label.setText(getLabelFor(value));
		return label;
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass applies selection colors and font first; decorateLabel then replaces the
		// icon and text.
		Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (c instanceof JLabel) {
			JLabel label = (JLabel)c;
			return decorateLabel(label, value);
		} else {
			Log.warning("Component returned by DefaultTreeCellRenderer is not a JLabel, but a " + c.getClass());
		}
		return c;
	}

}
