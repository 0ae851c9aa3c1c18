package timon.common.components;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import timon.common.internal.Text;

/**
 * A color chooser dialog.
 */
public class TColorChooser {
	private Color color;
	private JPanel mainPanel;
	private ColorField colorField;
	private HueSlider hueSlider;
	private PreviewPanel previewPanel;

	public TColorChooser() {
		this(Color.BLACK);
	}

	/**
	 * Create a color chooser.
	 * 
	 * @param initialColor the initial color to select
	 */
	public TColorChooser(Color initialColor) {
		// color must be assigned before createMainPanel(), which reads it as the preview's old
		// color.
		color = initialColor;
		mainPanel = createMainPanel();
		// Runs after createMainPanel() because setColor dereferences previewPanel and colorField.
		setColor(color);
	}

	/**
	 * Test case
	 */
	public final static void main(String[] args) {
		new TColorChooser(new Color(100, 100, 200))
				.showMessage(null, "blarf");
	}

	/**
	 * Present the color chooser to the user. This will block until the dialog is closed.
	 * 
	 * @param parent the parent component
	 * @param title the title of the dialog
	 * @return the new color that was selected, or null if cancelled
	 */
	public Color showMessage(Component parent, String title) {
		MessageBox popup = new MessageBox(title, mainPanel);
		popup.addButton(Text.get("ok"), Text.get("ok"));
		popup.addButton(Text.get("cancel"), Text.get("cancel"));
		// OK is added first, so a result of 0 means OK; any other index, including a closed
		// dialog, returns null.
		if (popup.showMessage(parent) == 0) {
			return color;
		}
		return null;
	}

	/**
	 * Create the main panel.
	 */
	protected JPanel createMainPanel() {
		colorField = new ColorField();
		colorField.setPreferredSize(new Dimension(200, 200));
		hueSlider = new HueSlider();
		hueSlider.setPreferredSize(new Dimension(25, 200));
		JPanel colorPanel = new JPanel(new BorderLayout(5, 5));
		colorPanel.add(colorField, BorderLayout.CENTER);
		colorPanel.add(hueSlider, BorderLayout.EAST);

		previewPanel = new PreviewPanel();
		previewPanel.setPreferredSize(new Dimension(96, 48));
		// The old color is set once here and never updated; only the new half follows later
		// setColor calls.
		previewPanel.setOldColor(color);

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(colorPanel, BorderLayout.WEST);
		panel.add(previewPanel, BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Set the color.
	 * 
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		this.color = color;
		previewPanel.setNewColor(color);
		colorField.setColor(color);
	}

	/**
	 * Saturation falls from left to right and brightness from top to bottom for the current hue.
	 * disableInput is a nesting counter: while above zero, redraws are skipped and nothing is
	 * pushed back to the chooser, which breaks the loop between the chooser's setColor and this
	 * field.
	 */
	private class ColorField extends JComponent {
		private BufferedImage image;
		private int disableInput;
		private float hue;
		private Point cursorPos;

		public ColorField() {
			setBorder(new LineBorder(new Color(127, 127, 127)));
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					mouseEvent(event);
				}
			});
			addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent event) {
					mouseEvent(event);
				}

				public void mouseMoved(MouseEvent event) {
				}
			});
		}

		/**
		 * Called when the mouse is dragged or clicked on the color field.
		 * 
		 * @param event the mouse event that is causing the selection change
		 */
		protected void mouseEvent(MouseEvent event) {
			int w = getWidth();
			int h = getHeight();
			// Clamped so image.getRGB stays in bounds; with w = 200, x = -30 becomes 0 and x = 250
			// becomes 199.
			int x = Math.max(0, Math.min(w - 1, event.getX()));
			int y = Math.max(0, Math.min(h - 1, event.getY()));
			setCursorLocation(x, y);
		}

		@Override
		public void paint(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics;
			int w = getWidth();
			int h = getHeight();

			g.setBackground(getBackground());
			g.clearRect(0, 0, w, h);
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}

			// Draw cursor
			if (cursorPos != null) {
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				int s = 10;
				g.setColor(Color.WHITE);
				g.setStroke(new BasicStroke(2.0f));
				g.drawOval(cursorPos.x - s / 2, cursorPos.y - s / 2, s, s);
			}
			paintBorder(g);
		}

		/**
		 * Redraw our image for the current hue.
		 */
		public void redraw() {
			if (disableInput > 0) {
				return;
			}
			if (image != null) {
				// Fill image with a brightness/saturation for our current hue
				int w = image.getWidth();
				int h = image.getHeight();
				int[] pixels = new int[w * h];
				int t = 0;
				// With w = 200, saturation runs from 1.0 at x = 0 down to about 0.005 at x = 199,
				// so 0 is never quite reached; brightness does the same per row.
				float val = 1.0f, satInc = -1.0f / w, valInc = -1.0f / h;
				for (int y = 0; y < h; y++) {
					float sat = 1.0f;
					for (int x = 0; x < w; x++) {
						pixels[t] = Color.HSBtoRGB(hue, sat, val);
						sat += satInc;
						t++;
					}
					val += valInc;
				}
				image.setRGB(0, 0, w, h, pixels, 0, w);
				repaint();
			}
		}

		/**
		 * Return the current hue.
		 */
		public float getHue() {
			return hue;
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			// A size change drops both image and cursor, since the old cursor coordinates no
			// longer map to the same saturation and brightness.
			if (w != getWidth() || h != getHeight()) {
				image = null;
				cursorPos = null;
			}
			super.setBounds(x, y, w, h);
			// BufferedImage rejects zero sizes, so no image exists before the first layout.
			// setColor then reapplies the chooser's current color to the new image and recreates
			// the cursor.
			if (image == null && w > 0 && h > 0) {
				image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				setColor(color);
			}
		}

		/**
		 * Set the hue.
		 * 
		 * @param h the hue, from 0 to 1
		 */
		public void setHue(float h) {
			// Clamped to 0..1.
			hue = Math.max(0, Math.min(1, h));
			redraw();
			// A hue change from the slider keeps the cursor and picks the color under it from the
			// freshly drawn image. The increment makes the chooser's resulting setColor call
			// return early here.
			if (disableInput == 0 && cursorPos != null) {
				disableInput++;
				TColorChooser.this.setColor(new Color(image.getRGB(
						cursorPos.x, cursorPos.y)));
				disableInput--;
			}
		}

		public void setColor(Color color) {
			if (disableInput > 0) {
				return;
			}
			disableInput++;
			float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(),
					color.getBlue(), null);
			setHue(hsb[0]);
			int w = getWidth();
			int h = getHeight();
			// Inverse of the gradient in redraw. With w = 200 and saturation 0.25, x = 150;
			// saturation 0 gives 200, which setCursorLocation clamps to 199.
			setCursorLocation(Math.round(w * (1 - hsb[1])), Math.round(h
					* (1 - hsb[2])));
			// Decrement before redraw, because the redraw inside setHue was suppressed while the
			// counter was raised.
			disableInput--;
			redraw();
		}

		public void setCursorLocation(int x, int y) {
			x = Math.max(0, Math.min(getWidth() - 1, x));
			y = Math.max(0, Math.min(getHeight() - 1, y));
			// An unchanged position returns early, so a drag within one pixel does not push the
			// same color again.
			if (cursorPos != null && cursorPos.x == x && cursorPos.y == y) {
				return;
			}
			cursorPos = new Point(x, y);
			// Only positions set while the counter is zero, such as mouse input, send the picked
			// color back to the chooser.
			if (disableInput == 0) {
				disableInput++;
				TColorChooser.this.setColor(new Color(image.getRGB(x, y)));
				disableInput--;
			}
			repaint();
		}
	}

	/**
	 * A component that displays a slider that allows the user to select hues.
	 */
	private class HueSlider extends JComponent {
		private BufferedImage image;

		/**
		 * Create a hue slider.
		 */
		public HueSlider() {
			setBorder(new LineBorder(new Color(127, 127, 127)));
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					mouseEvent(event);
				}
			});
			addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent event) {
					mouseEvent(event);
				}

				public void mouseMoved(MouseEvent event) {
				}
			});
		}

		/**
		 * Called when the mouse is dragged or clicked on the hue slider.
		 * 
		 * @param event the mouse event that is causing the hue change
		 */
		protected void mouseEvent(MouseEvent event) {
			int y = Math.max(0, Math.min(getInnerHeight() - 1, event.getY()));
			// Maps the inner height onto hue 0..1; with an inner height of 198, y = 0 gives 0 and
			// y = 197 gives 1.
			colorField.setHue((float) y / (getInnerHeight() - 1));
			repaint();
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics;
			int w = getInnerWidth();
			int h = getInnerHeight();
			Insets i = getInsets();

			// Shifted by the insets so image and cursor sit inside the border; undone before
			// paintBorder, which expects the untranslated origin.
			g.translate(i.left, i.top);
			if (image != null) {
				g.drawImage(image, 0, 0, this);
			}

			// Draw cursor
			int ly = (int) (colorField.getHue() * (h - 1));
			g.setColor(Color.WHITE);
			g.drawLine(0, ly, w - 1, ly);
			g.drawLine(0, ly + 1, w - 1, ly + 1);
			g.translate(-i.left, -i.top);
			paintBorder(g);
		}

		/**
		 * Create the slider image.
		 * 
		 * @return the slider image
		 */
		protected BufferedImage createImage() {
			int w = getInnerWidth();
			int h = getInnerHeight();
			BufferedImage result = new BufferedImage(w, h,
					BufferedImage.TYPE_INT_RGB);

			// Draw a line for each possible hue setting
			int[] data = new int[w * h];
			int t = 0;
			float hue = 0;
			// One hue per row at fixed saturation and brightness 0.85; with h = 198 the last row
			// has hue 197/198.
			float hueInc = 1f / h;
			for (int y = 0; y < h; y++) {
				int v = Color.HSBtoRGB(hue, 0.85f, 0.85f);
				Arrays.fill(data, t, t + w, v);
				hue += hueInc;
				t += w;
			}

			result.setRGB(0, 0, w, h, data, 0, w);
			return result;
		}

		/**
		 * Get the inner width of the component.
		 * 
		 * @return the width, minus the border
		 */
		protected int getInnerWidth() {
			return getWidth() - getInsets().left - getInsets().right;
		}

		/**
		 * Get the inner height of the component.
		 * 
		 * @return the height, minus the border
		 */
		protected int getInnerHeight() {
			return getHeight() - getInsets().top - getInsets().bottom;
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			if (w != getWidth() || h != getHeight()) {
				image = null;
			}
			super.setBounds(x, y, w, h);
			if (image == null && w > 0 && h > 0) {
				image = createImage();
				repaint();
			}
		}
	}

	/**
	 * A panel that shows the old and new colors.
	 */
	private class PreviewPanel extends JComponent {
		private Color oldColor = Color.BLACK;
		private Color newColor = Color.BLACK;

		/**
		 * Create a new PreviewPanel.
		 */
		public PreviewPanel() {
			setBorder(new LineBorder(new Color(127, 127, 127)));
		}

		@Override
		public void paint(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics;
			int w = getWidth();
			int h = getHeight();
			g.setColor(oldColor);
			// For odd widths the right half gets the extra pixel; w = 97 gives 48 old and 49 new.
			g.fillRect(0, 0, w / 2, h);
			g.setColor(newColor);
			g.fillRect(w / 2, 0, w - w / 2, h);
			paintBorder(g);
		}

		public void setOldColor(Color color) {
			oldColor = color;
			repaint();
		}

		public void setNewColor(Color color) {
			newColor = color;
			repaint();
		}
	}
}
