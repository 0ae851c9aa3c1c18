/*
 * Checks that a PreferenceStore writes its typed properties to an XML file and reloads them with
 * the same types. It also checks that an AbstractPreferences subclass writes its defaults as soon
 * as it is built and reads changed values back with their types. Every file goes under a JUnit
 * temporary folder, so each run starts with no prefs.xml or settings.xml.
 */
package timon.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import timon.common.PreferenceStore;
import timon.common.collections.Typed;

public class PreferencesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storeSavesTypedValuesAndSkipsUnknownTypes() throws Exception {
		PreferenceStore store = new PreferenceStore();
		// The ampersand makes the round trip also test that XML escaping is applied on save.
		store.setProperty(new Typed("name", String.class, "Tom & Jerry"));
		store.setProperty(new Typed("count", Integer.class, 3));
		// 1L << 40 is 1099511627776, beyond int range, so this only passes if the value is kept as
		// a long.
		store.setProperty(new Typed("big", Long.class, 1L << 40));
		store.setProperty(new Typed("ratio", Float.class, 0.5f));
		store.setProperty(new Typed("exact", Double.class, 0.25));
		store.setProperty(new Typed("on", Boolean.class, true));
		// Point is not one of the supported value types, so after reloading, get("where") must
		// return null.
		store.setProperty(new Typed("where", Point.class, new Point(1, 2)));
		String file = new File(tmp.getRoot(), "prefs.xml").getPath();
		store.save(file);

		PreferenceStore loaded = new PreferenceStore();
		loaded.load(file);
		assertEquals("Tom & Jerry", loaded.getProperty("name"));
		assertEquals(3, loaded.getIntProperty("count", 0));
		assertEquals(1L << 40, loaded.getLongProperty("big", 0));
		// A delta of 0 demands exact equality, which works because 0.5 and 0.25 are exact in
		// binary.
		assertEquals(0.5f, loaded.getFloatProperty("ratio", 0), 0);
		assertEquals(0.25, loaded.getDoubleProperty("exact", 0), 0);
		assertTrue(loaded.getBooleanProperty("on", false));
		// Checks that the recorded type stays Float and is not widened to Double.
		assertEquals(Float.class, loaded.get("ratio").getBaseClass());
		assertNull(loaded.get("where"));
	}

	/**
	 * Passes the directory and the file name settings.xml to the base class; init supplies the
	 * four defaults.
	 */
	static class Settings extends AbstractPreferences {
		Settings(String path) {
			super(path, "settings.xml");
		}

		protected void init() {
			setProperty("size", 10);
			setProperty("zoom", 1.5f);
			setProperty("name", "default");
			setProperty("on", false);
		}
	}

	@Test
	public void preferencesWriteDefaultsAndReadBackChangesWithTheirTypes() {
		String path = tmp.getRoot().getPath() + File.separator;
		Settings first = new Settings(path);
		// The file exists right after construction, before any save call.
		assertTrue(new File(path, "settings.xml").exists());
		// The second argument is the fallback; the result here is the default 10 from init.
		assertEquals(10, first.getProperty("size", null));
		first.setProperty("size", 20);
		first.setProperty("zoom", 2.5f);
		first.setProperty("on", true);
		first.save();

		// A fresh instance reads the saved file: changed keys keep their new values and types, the
		// unchanged "name" keeps its default, and an unknown key returns the fallback.
		Settings second = new Settings(path);
		assertEquals(20, second.getProperty("size", null));
		assertEquals(2.5f, second.getProperty("zoom", null));
		assertEquals(Boolean.TRUE, second.getProperty("on", null));
		assertEquals("default", second.getProperty("name", null));
		assertEquals("fallback", second.getProperty("missing", "fallback"));
	}
}
