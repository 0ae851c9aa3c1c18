package timon.common.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import timon.common.GraphicsUtil;
import timon.common.Log;

/**
 * This abstract class extends the DefaultListCellRenderer by the possibilities
 * to show icons with the label.
 */
public abstract class IconListCellRenderer extends DefaultListCellRenderer {

	/** The iconImage. */
	private final ImageIcon icon;

	/**
	 * Instantiates a new icon list cell renderer with a default icon size of
	 * 16x16.
	 */
	public IconListCellRenderer() {
		this(16, 16);
	}

	/**
	 * Instantiates a new icon list cell renderer.
	 * 
	 * @param w
	 *            the width of the icon
	 * @param h
	 *            the height of the icon
	 */
	public IconListCellRenderer(final int w, final int h) {
		// One icon instance is shared by every cell, with its image swapped per call. It always
		// reports w by h so rows line up. The image is scaled and centred inside, so a result of
		// 16x8 in a 16x16 icon is drawn 4 px down.
		icon = new ImageIcon() {
			@Override
			public void paintIcon(Component c, Graphics graphics, int x, int y) {
				Image i = getImage();
				Dimension d = GraphicsUtil.getProportionalScale(i.getWidth(null), i.getHeight(null), w, h);
				Graphics2D g = (Graphics2D) graphics;
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.drawImage(getImage(), x + (w - d.width) / 2, y + (h - d.height) / 2, d.width, d.height, null);
			}

			@Override
			public int getIconWidth() {
				return w;
			}

			@Override
			public int getIconHeight() {
				return h;
			}
		};
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Components that are not a JLabel are returned undecorated with a warning.
		if (c instanceof JLabel)
			return decorateLabel((JLabel) c, value);
		Log.warning("Component returned by DefaultTreeCellRenderer is not a JLabel, but a " + c.getClass());
		return c;
	}

	/**
	 * Decorate the label with an icon.
	 * 
	 * @param label
	 *            the label
	 * @param value
	 *            the node value
	 * @return the label
	 */
	public JLabel decorateLabel(JLabel label, Object value) {
		Image image = getImageFor(value);
		// The icon is cleared when there is no image, so the reused label does not keep the
		// previous cell's icon.
		if (image != null) {
			icon.setImage(image);
			label.setIcon(icon);
		} else {
			label.setIcon(null);
		}
		// This replaces the text set by the superclass.
		label.setText(getLabelFor(value));
		return label;
	}

	/**
	 * Gets the image to be displayed for a node value.
	 * 
	 * @param value
	 *            the value to be displayed
	 * @return the image
	 */
	public abstract Image getImageFor(Object value);

	/**
	 * Gets the text label for a node value.
	 * 
	 * @param value
	 *            the value to be displayed
	 * @return the label
	 */
	public abstract String getLabelFor(Object value);
}
