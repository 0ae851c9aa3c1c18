package timon.common.components.multibrowser;

/**
 * A plain folder value for the data of a MultiViewBrowser: values of this
 * class open as folders, and show their name as their label.
 */
public class MVFolder {

	private String name;

	public MVFolder(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
