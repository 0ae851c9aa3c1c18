/*
 * Tests XmlLoader against a jar built during the test that holds one entry, data/items.xml.
 * ItemLoader accepts one version string, turns item children into a list and reports any other
 * element through loadingError. The first test checks the list, the version that was read and the
 * XML form of the recorded error. The second test checks that a wrong version, a wrong root tag or
 * a missing archive each throw.
 */
package timon.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.xml.XmlElement;

public class XmlLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Gives the base class the entry path and the expected root tag, "items".
	 */
	static class ItemLoader extends XmlLoader<List<String>> {
		private String supported;

		ItemLoader(String supported) {
			super("data/items.xml", "items");
			this.supported = supported;
		}

		/**
		 * The test shows the version comes from the root's version attribute: getVersion returns
		 * "2".
		 */
		public boolean checkVersion(String version) {
			return supported.equals(version);
		}

		protected List<String> load(XmlElement root) {
			List<String> items = new ArrayList<String>();
			for (XmlElement child : root.elementChildren()) {
				if (child.getTagName().equals("item")) {
					items.add(child.getTextContent());
				} else {
					// Reporting does not stop the loop, so "<odd/>" between a and b still yields
					// [a, b] plus exactly one error.
					loadingError(String.class, child, "unknown element");
				}
			}
			return items;
		}
	}

	/**
	 * Writes the XML as UTF-8 into the only jar entry. close finishes the archive, and the
	 * absolute path is what load(String) takes.
	 */
	private String jar(String xml) throws Exception {
		File file = tmp.newFile();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
		out.putNextEntry(new ZipEntry("data/items.xml"));
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void loadsTheRootOfItsVersionAndCollectsErrors() throws Exception {
		ItemLoader loader = new ItemLoader("2");
		List<String> items = loader.load(jar("<items version=\"2\"><item>a</item><odd/><item>b</item></items>"));
		assertEquals("[a, b]", items.toString());
		assertEquals("2", loader.getVersion());
		assertEquals(1, loader.getErrors().size());
		// The error's XML holds the simple class name, the description and an xmlLocation that
		// wraps the offending element.
		XmlElement error = loader.getErrors().get(0).toXml();
		assertEquals("String", error.getChild("objectType").getTextContent());
		assertEquals("unknown element", error.getChild("description").getTextContent());
		assertEquals("odd", error.getChild("xmlLocation").getFirstElementChild().getTagName());
	}

	@Test
	public void wrongVersionRootOrArchiveThrow() throws Exception {
		try {
			// The root says "2" but the loader accepts only "3", so VersionUnsupportedException is
			// thrown.
			new ItemLoader("3").load(jar("<items version=\"2\"/>"));
			fail();
		} catch (VersionUnsupportedException expected) {
		}
		try {
			// The root tag "things" does not match "items", so the load fails with "Root node not
			// found".
			new ItemLoader("2").load(jar("<things version=\"2\"/>"));
			fail();
		} catch (XmlLoadingException expected) {
			assertTrue(expected.getMessage().contains("Root node not found"));
		}
		// The loader is kept in a variable so its errors can be checked after the throw: a missing
		// archive both throws and records one error.
		ItemLoader loader = new ItemLoader("2");
		try {
			loader.load(new File(tmp.getRoot(), "missing.jar").getPath());
			fail();
		} catch (XmlLoadingException expected) {
			assertEquals(1, loader.getErrors().size());
		}
	}
}
