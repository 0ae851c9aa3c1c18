/*
 * Loads timon/common/texts from the classpath. Without arguments the placeholders stay as written,
 * and a missing key comes back as the key itself.
 */
package timon.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceBundleTest {

	@Test
	public void formatsTextsAndReturnsTheKeyWhenMissing() {
		ResourceBundle bundle = new ResourceBundle("timon/common/texts");
		assertEquals("Hello Ann, you have 3 messages", bundle.getText("greeting", "Ann", 3));
		assertEquals("Hello {0}, you have {1} messages", bundle.getText("greeting"));
		assertEquals("missing", bundle.getText("missing"));
	}
}
