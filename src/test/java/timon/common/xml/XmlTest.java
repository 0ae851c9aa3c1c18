/*
 * Checks the xml package end to end. An XmlElement tree is written with toXmlString and read back
 * by XmlReader, from a file and from a stream. Comments, processing instructions and the doctype
 * must not show up as content. XmlUtil's typed getters must return their defaults when a value is
 * missing or unparsable. RGB values must round-trip as hex, and XmlFile must write only its root's
 * children, not the root itself.
 */
package timon.common.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.io.FileUtil;

public class XmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Combines an ampersand, quotes, angle brackets and non-ASCII characters, so escaping and
	 * UTF-8 encoding are both tested.
	 */
	private static final String TRICKY = "Tom & \"Jerry\" <caf\u00e9 \u20ac>";

	@Test
	public void treeWrittenAndReadBackKeepsNamesAttributesAndText() throws Exception {
		XmlElement library = new XmlElement("library");
		library.addAttribute("owner", TRICKY);
		XmlElement book = library.addChild("book");
		// An int attribute, read back later through getIntAttribute.
		book.addAttribute("pages", 120);
		book.addChild("title", TRICKY);
		book.addChild("author").addChild("name", "Ann");
		String xml = library.toXmlString();

		File file = tmp.newFile("library.xml");
		FileUtil.write(file, xml);
		// The same text is read from a file and from UTF-8 bytes so that both reader entry points
		// face the same assertions. read returns a document node whose child is the library
		// element.
		XmlElement[] read = { new XmlReader().read(file).getChild("library"),
				new XmlReader().read(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getChild("library") };
		for (XmlElement root : read) {
			assertEquals(TRICKY, root.getAttribute("owner"));
			XmlElement readBook = root.getChild("book");
			assertEquals(120, XmlUtil.getIntAttribute(readBook, "pages", 0));
			assertEquals(TRICKY, XmlUtil.getString(readBook, "title"));
			assertEquals("Ann", XmlUtil.getString(readBook.getChild("author"), "name"));
			// Counts only element children, so the result is 1, for book.
			assertEquals(1, root.getElementChildren().size());
		}
	}

	@Test
	public void commentsInstructionsAndDoctypeAreNotText() throws Exception {
		String xml = "<!DOCTYPE r><!-- c --><r><!-- note --><?pi x?>t</r>";
		XmlElement document = new XmlReader().read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// The comment and processing instruction inside r are dropped, leaving only the text t.
		assertEquals("<r>t</r>", document.getChild("r").toXmlString());
		// The doctype and the top-level comment are not children, so only r remains.
		assertEquals(1, document.getChildren().size());
	}

	@Test
	public void gettersFallBackToDefaultsOnMissingOrBadValues() {
		XmlElement e = new XmlElement("e");
		e.addChild("int", "12");
		e.addChild("hex", "0x10");
		e.addChild("bad", "x1");
		e.addChild("id", "name_1");
		e.addAttribute("f", "1.5");
		e.addAttribute("nf", "one");

		assertEquals(12, XmlUtil.getInt(e, "int", 7));
		// "x1" does not parse, so the default 7 is returned; a missing child also gives 7.
		assertEquals(7, XmlUtil.getInt(e, "bad", 7));
		assertEquals(7, XmlUtil.getInt(e, "missing", 7));
		// The 0x prefix is accepted, so "0x10" becomes 16.
		assertEquals(Integer.valueOf(16), XmlUtil.getInteger(e, "hex"));
		assertNull(XmlUtil.getInteger(e, "bad"));
		assertEquals(5L, XmlUtil.getLong(e, "bad", 5L));
		assertEquals(2f, XmlUtil.getFloat(e, "missing", 2f), 0);
		assertEquals(1.5f, XmlUtil.getFloatAttribute(e, "f", 0f), 0);
		assertEquals(3f, XmlUtil.getFloatAttribute(e, "nf", 3f), 0);
		assertEquals(true, XmlUtil.getBoolean(e, "missing", true));
		// "one" gives false, not the default true, so any parsable text other than true counts as
		// false.
		assertEquals(false, XmlUtil.getBooleanAttribute(e, "nf", true));
		assertEquals("name_1", XmlUtil.getId(e, "id"));
		// "name_1" is accepted as an id but "12" is not, so getId returns null for the int child.
		assertNull(XmlUtil.getId(e, "int"));
	}

	@Test
	public void rgbRoundTripAndBadDigit() {
		// Each int becomes six lowercase hex digits: 0xff0000 → "ff0000" and 0x00ff00 → "00ff00",
		// so the three values make 18 characters.
		int[] rgb = { 0xff0000, 0x00ff00, 0x123456 };
		String encoded = XmlUtil.encodeRGB(rgb);
		assertEquals("ff000000ff00123456", encoded);
		// Decoding accepts uppercase digits and returns one int per six characters.
		assertEquals(0x123456, XmlUtil.decodeRGB(encoded.toUpperCase())[2]);
		assertEquals(rgb.length, XmlUtil.decodeRGB(encoded).length);
		try {
			// "g" is not a hex digit, so NumberFormatException is thrown.
			XmlUtil.decodeRGB("12345g");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void xmlFileWritesOnlyItsChildren() {
		// The root tag "doc" does not appear in the output; only its children a and b are written.
		XmlFile file = new XmlFile("doc");
		file.getRoot().addChild("a", "1");
		file.getRoot().addChild("b");
		assertEquals("<a>1</a><b/>", file.toXmlString());
	}
}
