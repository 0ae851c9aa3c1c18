/*
 * Checks the shared bundle lookups: Text.get returns a key's text, or the key itself when missing,
 * and Icons.get loads a 16x16 icon, or null for a key without one.
 */
package timon.common.internal;

import static org.junit.Assert.assertEquals;

import javax.swing.ImageIcon;

import org.junit.Test;

public class TextTest {

	@Test
	public void textsAndIconsComeFromTheSharedBundle() {
		assertEquals("Filter", Text.get("components.multibrowser.MultiViewBrowser.filter"));
		assertEquals("no.such.key", Text.get("no.such.key"));

		ImageIcon icon = Icons.get("components.property.PropertyTable.collapsedIcon");
		assertEquals(16, icon.getIconWidth());
		assertEquals(16, icon.getIconHeight());
		assertEquals(null, Icons.get("components.TTextField.cutImage"));
	}
}
