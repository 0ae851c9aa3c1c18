/*
 * Wraps a java.util.ResourceBundle loaded by base name. A missing key returns the id itself and
 * logs a warning; when arguments are given, the text is filled in with MessageFormat.
 */
package timon.common;

import java.text.MessageFormat;
import java.util.MissingResourceException;

public class ResourceBundle {
	private java.util.ResourceBundle bundle;

	public ResourceBundle(String name) {
		bundle = java.util.ResourceBundle.getBundle(name);
	}

	public String getText(String id) {
		// A null argument array returns the raw string, so no MessageFormat quoting or placeholder
		// rules apply.
		return getText(id, null);
	}

	public String getText(String id, Object... arguments) {
		String string;
		try {
			string = bundle.getString(id);
		}
		catch (MissingResourceException mre) {
			Log.warning(mre);
			return id;
		}
		if (arguments == null)
			return string;
		else
			return MessageFormat.format(string, arguments);
	}
}
