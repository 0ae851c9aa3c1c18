/*
 * Paints a thin separator line that fades from transparent at both ends to an alpha of 170 in the
 * middle, using the foreground color. Vertical sashes fade top and bottom, and horizontal ones
 * fade left and right. Each half gets its own gradient.
 */
package timon.common.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import timon.common.GraphicsUtil;

public class Sash extends JComponent implements SwingConstants {
	public Sash(int orientation) {
		this(orientation, -1);
	}
	
	public Sash(int orientation, int size) {
		this.orientation = orientation;
		
		// A positive size fixes the preferred length, with a thickness of 1 pixel. A size of zero
		// or less, as with the one-argument constructor, leaves the preferred size to Swing.
		if(size > 0) {
			if(orientation == SwingConstants.VERTICAL) {
				setPreferredSize(new Dimension(1, size));
			} else {
				setPreferredSize(new Dimension(size, 1));
			}
		}
		
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setForeground(new Color(127, 127, 127));
	}
	
	protected void paintComponent(Graphics graphics) {
		int w = getWidth();
		int h = getHeight();
		
		Graphics2D g = (Graphics2D) graphics;
		Color c = getForeground();
		
		if(orientation == VERTICAL) {
			// top half
			g.setPaint(new GradientPaint(0, 0, GraphicsUtil.setAlpha(c, 0), 0, h / 2, GraphicsUtil.setAlpha(c, 170)));
			g.fillRect(0, 0, w, h / 2);
			
			// bottom half
			g.setPaint(new GradientPaint(0, h, GraphicsUtil.setAlpha(c, 0), 0, h / 2, GraphicsUtil.setAlpha(c, 170)));
			g.fillRect(0, h / 2, w, h / 2);
		} else {
			// left half
			g.setPaint(new GradientPaint(0, 0, GraphicsUtil.setAlpha(c, 0), w / 2, 0, GraphicsUtil.setAlpha(c, 170)));
			g.fillRect(0, 0, w / 2, h);
			
			// right half
			g.setPaint(new GradientPaint(w, 0, GraphicsUtil.setAlpha(c, 0), w / 2, 0, GraphicsUtil.setAlpha(c, 170)));
			g.fillRect(w / 2, 0, w / 2, h);
		}
	}
	
	private int orientation;
}
