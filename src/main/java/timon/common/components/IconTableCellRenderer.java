package timon.common.components;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This abstract class extends the DefaultTableCellRenderer by the possibilities
 * to show icons with the label, scaled as by IconListCellRenderer.
 */
public abstract class IconTableCellRenderer extends DefaultTableCellRenderer {

	/** Decorates the labels with icons scaled into the given size. */
	private final IconListCellRenderer decorator;

	/**
	 * Instantiates a new icon table cell renderer.
	 * 
	 * @param w
	 *            the width of the icon
	 * @param h
	 *            the height of the icon
	 */
	public IconTableCellRenderer(int w, int h) {
		decorator = new IconListCellRenderer(w, h) {
			@Override
			public Image getImageFor(Object value) {
				return IconTableCellRenderer.this.getImageFor(value);
			}

			@Override
			public String getLabelFor(Object value) {
				return IconTableCellRenderer.this.getLabelFor(value);
			}
		};
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return decorateLabel(this, value);
	}

	/**
	 * Decorate the label with an icon.
	 * 
	 * @param label
	 *            the label
	 * @param value
	 *            the cell value
	 * @return the label
	 */
	public JLabel decorateLabel(JLabel label, Object value) {
		return decorator.decorateLabel(label, value);
	}

	/**
	 * Gets the image to be displayed for a cell value.
	 * 
	 * @param value
	 *            the value to be displayed
	 * @return the image
	 */
	public abstract Image getImageFor(Object value);

	/**
	 * Gets the text label for a cell value.
	 * 
	 * @param value
	 *            the value to be displayed
	 * @return the label
	 */
	public abstract String getLabelFor(Object value);
}
