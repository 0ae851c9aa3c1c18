/*
 * Paints a toggle button as a square tile holding an image scaled to fit, on a light gray
 * background, with a selection rectangle while selected. The tile measures the thumb size plus
 * padding on each side, and setThumbSize recomputes the size at which the image is drawn.
 */
package timon.common.components.multibrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

import javax.swing.JRadioButton;

import timon.common.GraphicsUtil;
import timon.common.components.GuiUtil;

public class ImageButton extends JRadioButton {

	private Object value;

	private Image image;

	private int iw;

	private int ih;

	private int size;

	private int padding;

	public ImageButton(Object value, Image image, int size, int padding) {
		this.value = value;
		this.image = image;
		this.size = size;
		this.padding = padding;

		setOpaque(false);
		setThumbSize(size);

		// Gives the tile bounds before any layout manager sizes it.
		setSize(getPreferredSize());
	}

	public Object getValue() {
		return value;
	}

	public Image getImage() {
		return image;
	}

	public int getThumbSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return new Dimension(size + padding * 2, size + padding * 2);
	}

	public void setThumbSize(int size) {
		this.size = size;

		if (image != null) {
			// The image is fitted into a box 4 pixels smaller than the thumb, which leaves a
			// margin inside the clipped square.
			Dimension dim = GraphicsUtil.getProportionalScale(image.getWidth(null), image.getHeight(null), size - 4,
					size - 4);
			iw = dim.width;
			ih = dim.height;
		} else {
			ih = 0;
			iw = 0;
		}
	}

	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;

		int w = getWidth();
		int h = getHeight();

		// Centers the image in the thumb square: with padding 1, size 25 and a drawn width of 21,
		// tx is 1 + (25 - 21) / 2 = 3.
		int tx = padding + (getThumbSize() - iw) / 2;
		int ty = padding + (getThumbSize() - ih) / 2;

		g.setColor(new Color(240, 240, 240));
		g.fillRect(0, 0, w, h);

		if (isSelected()) {
			GuiUtil.drawSelectionRect(g, 0, 0, w, h);
		}

		Shape clip = g.getClip();
		// Clipping to the thumb square keeps the image off the padding and the selection
		// rectangle; the old clip is restored afterwards.
		g.clipRect(padding, padding, getThumbSize(), getThumbSize());
		g.drawImage(image, tx, ty, iw, ih, this);
		g.setClip(clip);
	}

}
