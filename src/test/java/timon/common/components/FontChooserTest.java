/*
 * Finds the chooser's text fields, lists and labels by walking its component tree. It then checks
 * that typing, choosing from the lists and setSelectedFont keep those components and the selected
 * font in step.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

public class FontChooserTest {

	/**
	 * Walks depth first and adds each match before looking inside it, so the found list keeps
	 * container order. The test relies on that order to tell the family, style and size components
	 * apart.
	 */
	@SuppressWarnings("unchecked")
	static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add((T) c);
			}
			if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	@Test
	public void typingAndChoosingSelectTheFont() {
		FontChooser chooser = new FontChooser();
		List<DirectTextField> fields = new java.util.ArrayList<DirectTextField>();
		List<JList> lists = new java.util.ArrayList<JList>();
		List<JLabel> labels = new java.util.ArrayList<JLabel>();
		collect(chooser, DirectTextField.class, fields);
		collect(chooser, JList.class, lists);
		collect(chooser, JLabel.class, labels);
		// The last label found is taken as the preview.
		JLabel preview = labels.get(labels.size() - 1);

		// Typing the lower-case part seri must select Serif in the family list.
		fields.get(0).replaceSelection("seri");
		assertEquals("Serif", lists.get(0).getSelectedValue());
		lists.get(1).setSelectedIndex(1);
		assertEquals("Bold", fields.get(1).getText());
		fields.get(2).replaceSelection("24");
		assertEquals(24, lists.get(2).getSelectedValue());

		Font font = chooser.getSelectedFont();
		assertEquals("Serif", font.getFamily());
		assertEquals(Font.BOLD, font.getStyle());
		assertEquals(24, font.getSize());
		assertEquals(font, preview.getFont());

		chooser.setSelectedFont(new Font("Monospaced", Font.ITALIC, 12));
		assertEquals("Monospaced", lists.get(0).getSelectedValue());
		assertEquals("Italic", fields.get(1).getText());
		assertEquals("12", fields.get(2).getText());
		assertEquals(new Font("Monospaced", Font.ITALIC, 12), chooser.getSelectedFont());
		// A null font clears the selection.
		chooser.setSelectedFont(null);
		assertNull(chooser.getSelectedFont());
	}
}
