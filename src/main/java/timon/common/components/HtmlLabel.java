/*
 * Displays text as HTML wrapped to the label's own width, keeping the caller's plain text so it
 * can be returned and reformatted; each size change re-runs setText so the wrapping follows
 * layout.
 */
package timon.common.components;

import javax.swing.Icon;
import javax.swing.JLabel;

public class HtmlLabel extends JLabel {

	private String text;

	public HtmlLabel() {
		super();
	}

	public HtmlLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public HtmlLabel(Icon image) {
		super(image);
	}

	public HtmlLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public HtmlLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public HtmlLabel(String text) {
		super(text);
	}

	public String getPlainText() {
		return text;
	}

	@Override
	public void setText(String newText) {
		text = newText;
		// The div width is read from getWidth() at call time, so it is 0 until the label is laid
		// out.
		super.setText(newText == null ? null : String.format("<html><div width='%d'>%s</div></html>", getWidth(), newText));
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Must be compared before super.setBounds, which makes getWidth() return the new value.
		boolean sizeChanged = width != this.getWidth() || height != this.getHeight();
		super.setBounds(x, y, width, height);
		if (sizeChanged) {
			// Only a resize rebuilds the HTML; a pure move keeps it.
			setText(text);
		}
	}
}
