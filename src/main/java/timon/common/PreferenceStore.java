/*
 * Holds named, typed values in a TypedMap and saves or loads them as XML, one "property" element
 * per value. SaverLoader handlers are looked up by the value's runtime class name. On save, a
 * handler writes the name, baseClass and class attributes plus a text body; on load, the handler
 * chosen by the class attribute turns that text back into a value. The default handlers cover
 * String and the boxed Integer, Long, Float, Double and Boolean types, and subclasses can register
 * more by overriding installDefaultHandlers.
 */
package timon.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

import timon.common.collections.Typed;
import timon.common.collections.TypedMap;
import timon.common.xml.XmlElement;
import timon.common.xml.XmlNode;
import timon.common.xml.XmlReader;
import timon.common.xml.XmlTextNode;

public class PreferenceStore {
	public static abstract class SaverLoader {
		/**
		 * Final, so the name, baseClass and class attributes are always written; subclasses change
		 * only the body, through toXml.
		 */
		public final XmlElement toXml0(Typed value) {
			XmlElement element = new XmlElement("property");
			element.addAttribute("name", value.getId());
			element.addAttribute("baseClass", value.getBaseClass().getName());
			if (value.getValue() != null)
				element.addAttribute("class", value.getValue().getClass()
						.getName());
			toXml(element, value);
			return element;
		}

		protected void toXml(XmlElement element, Typed value) {
			// The default body is String.valueOf of the value, which is the text the built-in
			// fromXml parsers read back.
			element.addChild(new XmlTextNode(String.valueOf(value.getValue())));
		}

		public abstract Object fromXml(XmlElement element);
	}

	protected TypedMap store = new TypedMap();
	protected Map<String, SaverLoader> handlerStore = new HashMap<String, SaverLoader>();

	public PreferenceStore() {
		// Because the constructor calls an overridable method, an override runs before the
		// subclass's own field initializers.
		installDefaultHandlers(handlerStore);
	}

	protected void installDefaultHandlers(Map<String, SaverLoader> handlerStore) {
		handlerStore.put(String.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				return element.getTextContent();
			}
		});
		handlerStore.put(Integer.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				// Malformed text throws NumberFormatException, which loadProperty wraps in an
				// IOException.
				return Integer.parseInt(element.getTextContent());
			}
		});
		handlerStore.put(Long.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				return Long.parseLong(element.getTextContent());
			}
		});
		handlerStore.put(Float.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				return Float.parseFloat(element.getTextContent());
			}
		});
		handlerStore.put(Double.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				return Double.parseDouble(element.getTextContent());
			}
		});
		handlerStore.put(Boolean.class.getName(), new SaverLoader() {
			@Override
			public Object fromXml(XmlElement element) {
				return Boolean.parseBoolean(element.getTextContent());
			}
		});
	}

	public void load(String filename) throws IOException {
		FileInputStream fin = new FileInputStream(filename);
		try {
			load(fin);
		}
		finally {
			fin.close();
		}
	}

	public void load(InputStream in) throws IOException {
		XmlReader reader = new XmlReader();
		try {
			XmlElement root = reader.read(in);
			// Properties are read from the child named "root" of what XmlReader returns, matching
			// the root element that save writes. SAX parse errors are rethrown as IOException.
			load(root.getChild("root"));
		}
		catch (SAXException e) {
			throw new IOException(e);
		}
	}

	public void load(XmlElement root) throws IOException {
		for (XmlNode node : root.getChildren()) {
			// Children that are not elements, such as whitespace text, are skipped.
			if (node instanceof XmlElement) {
				XmlElement child = (XmlElement) node;
				loadProperty(child);
			}
		}
	}

	protected void loadProperty(XmlElement element) throws IOException {
		try {
			// An unknown baseClass makes Class.forName throw, and any such failure is rethrown as
			// IOException, ending the load. Properties loaded before that point stay set.
			Class<?> baseClass = Class.forName(element
					.getAttribute("baseClass"));
			String className = element.getAttribute("class");
			// The handler is chosen by the runtime class attribute, not by baseClass; when none
			// matches, the property is skipped with a warning.
			SaverLoader handler = handlerStore.get(className);
			if (baseClass == null || handler == null) {
				Log.warning("Trying to load an unknown property type: "
						+ className);
			} else {
				setProperty(new Typed(element.getAttribute("name"), baseClass,
						handler.fromXml(element)));
			}
		}
		catch (Exception exception) {
			throw new IOException(exception);
		}
	}

	public void save(String filename) throws IOException {
		FileOutputStream fout = new FileOutputStream(filename);
		try {
			save(fout);
		}
		finally {
			fout.close();
		}
	}

	public void save(OutputStream outStream) throws IOException {
		// The PrintWriter uses the platform's default charset and is only flushed, not closed, so
		// the caller's stream stays open.
		PrintWriter out = new PrintWriter(outStream);
		XmlElement root = new XmlElement("root");
		save(root);
		out.print(root.toXmlString());
		out.flush();
	}

	public void save(XmlElement root) {
		for (Map.Entry<String, Typed> entry : store.getEntrySet()) {
			saveProperty(root, entry.getValue());
		}
	}

	protected void saveProperty(XmlElement root, Typed typed) {
		Object value = typed.getValue();
		// Null values are not written at all, so after a save and reload their names are absent.
		if (value == null)
			return;
		String className = typed.getValue().getClass().getName();
		// Matching is on the exact runtime class name, so a subclass of a handled type finds no
		// handler.
		SaverLoader handler = handlerStore.get(className);
		if (handler == null) {
			Log.warning("Trying to save an unknown property type: "
					+ className);
		} else {
			root.addChild(handler.toXml0(typed));
		}
	}

	public Object getProperty(String propertyName) {
		return store.getValue(propertyName);
	}

	public Typed get(String propertyName) {
		return store.get(propertyName);
	}

	public boolean getBooleanProperty(String id, boolean defaultValue) {
		return store.getBooleanValue(id, defaultValue);
	}
	
	public double getDoubleProperty(String id, double defaultValue) {
		return store.getDoubleValue(id, defaultValue);
	}
	
	public float getFloatProperty(String id, float defaultValue) {
		return store.getFloatValue(id, defaultValue);
	}
	
	public int getIntProperty(String id, int defaultValue) {
		return store.getIntValue(id, defaultValue);
	}
	
	public long getLongProperty(String id, long defaultValue) {
		return store.getLongValue(id, defaultValue);
	}

	public Set<Map.Entry<String, Typed>> getEntrySet() {
		return store.getEntrySet();
	}

	public void setProperty(Typed t) {
		store.put(t);
	}

	public void setPropertyValue(String id, Object value) {
		store.setValue(id, value);
	}
}
