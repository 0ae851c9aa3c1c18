/*
 * Wraps a look-and-feel class name, with constants for the system and cross-platform ones that
 * UIManager resolves when the class is loaded.
 */
package timon.common.components;

import javax.swing.UIManager;

public class Skin {
	public static final Skin NATIVE = new Skin(UIManager.getSystemLookAndFeelClassName());
	public static final Skin CROSS_PLATFORM = new Skin(UIManager.getCrossPlatformLookAndFeelClassName());

	public Skin(String className) {
		this.className = className;
	}
	
	@Override
	public String toString() {
		return "Skin {" + getClassName() + "}";
	}
	
	public String getClassName() {
		return className;
	}
	
	private String className;
}
