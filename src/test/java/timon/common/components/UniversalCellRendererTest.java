/*
 * Checks that one UniversalCellRenderer serves lists, trees and tables alike, taking label text
 * and image from its overridable getLabelFor and getImageFor, and that HTMLEscapeChars wraps a
 * DefaultCellEditor so an edit ends on Enter with the text escaped.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;

import org.junit.Test;

public class UniversalCellRendererTest {

	@Test
	public void listTreeAndTableShowImageAndLabel() {
		// The image is 40 by 20, twice as wide as tall, so fitting it into a 10 px icon shows
		// whether its proportions are kept.
		final BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 20);
		UniversalCellRenderer renderer = new UniversalCellRenderer(10, 10) {
			public Image getImageFor(Object object) {
				return "red".equals(object) ? red : null;
			}

			public String getLabelFor(Object object) {
				return "label " + object;
			}
		};

		JLabel[] labels = {
				(JLabel) renderer.getListCellRendererComponent(new JList(), "red", 0, false, false),
				(JLabel) renderer.getTreeCellRendererComponent(new JTree(), "red", false, false, true, 0, false),
				(JLabel) renderer.getTableCellRendererComponent(new JTable(1, 1), "red", false, false, 0, 0) };
		for (JLabel label : labels) {
			assertEquals("label red", label.getText());
			// Each label's icon is 10 px wide, the size passed to the renderer.
			assertEquals(10, label.getIcon().getIconWidth());
			BufferedImage shown = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
			label.getIcon().paintIcon(label, shown.getGraphics(), 0, 0);
			// Red at (5, 5) and black at (5, 1) mean the 40x20 image is drawn as a 10x5 band set
			// down from the top edge, not stretched to 10x10; a fresh TYPE_INT_RGB image starts
			// black, and the mask drops the alpha byte.
			assertEquals(Color.RED.getRGB(), shown.getRGB(5, 5));
			assertEquals(0, shown.getRGB(5, 1) & 0xFFFFFF);
		}

		// getImageFor returns null for "blue", so the label gets text but no icon.
		JLabel plain = (JLabel) renderer.getTableCellRendererComponent(new JTable(1, 1), "blue", false, false, 0, 0);
		assertEquals("label blue", plain.getText());
		assertNull(plain.getIcon());
	}

	@Test
	public void escapingEditorEndsOnEnterWithTheEscapedText() {
		JTable table = new JTable(1, 1);
		JTextField field = new JTextField();
		TableCellEditor editor = HTMLEscapeChars.getEscapingCellEditor(new DefaultCellEditor(field));
		table.setDefaultEditor(Object.class, editor);
		// A single press does not start editing, in line with a text-field DefaultCellEditor
		// needing two clicks.
		assertFalse(editor.isCellEditable(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
		assertTrue(table.editCellAt(0, 0));
		field.setText("a b");
		// postActionEvent stands for Enter, which ends the edit; the space is stored escaped as
		// %20.
		field.postActionEvent();
		assertFalse(table.isEditing());
		assertEquals("a%20b", table.getValueAt(0, 0));
	}
}
