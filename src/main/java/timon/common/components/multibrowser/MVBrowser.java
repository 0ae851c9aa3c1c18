/*
 * Base for one view of a MultiViewBrowser. Subclasses render a tree of nodes and report selection,
 * double-clicks and changes of the selected path to the browser through the fire methods. The
 * selected path is a list of node values leading to the shown folder, and disableInputListeners is
 * a counter that subclasses raise to mute notifications during nested updates.
 */
package timon.common.components.multibrowser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

import timon.common.collections.BasicTreeNode;

public abstract class MVBrowser {

	protected static final String DELETE_ACTION_KEY = "Delete";

	protected MultiViewBrowser browser;

	protected int disableInputListeners;

	private List<Object> selectedPath;

	public MVBrowser(MultiViewBrowser browser) {
		this.browser = browser;
		selectedPath = new ArrayList<Object>();
	}

	protected void fireItemSelected(Object selectedValue) {
		browser.onItemSelected(selectedValue);
	}

	protected void fireItemDoubleClicked(BasicTreeNode<?> node, Object selectedValue) {
		browser.onItemDoubleClicked(selectedValue);
	}

	protected void fireSelectedPathChanged(List<Object> path) {
		browser.onSelectedPathChanged(path);
	}

	public abstract Icon getIcon();

	public abstract JComponent getComponent();

	protected List<Object> getSelectedPath() {
		// Returns a copy, so callers can edit it and pass it back to setSelectedPath, where the
		// equals check detects the change.
		return new LinkedList<Object>(selectedPath);
	}

	public abstract void setRootNode(BasicTreeNode<?> node);

	public abstract void setSelectedValue(Object value, boolean enforceInSelectedPath);

	protected void setSelectedPath(List<Object> selectedPath) {
		if (!this.selectedPath.equals(selectedPath)) {
			// List.equals(null) is false, so a null path always gets past the check, becomes an
			// empty list and is reported.
			if (selectedPath == null) {
				selectedPath = new LinkedList<Object>();
			}

			this.selectedPath = selectedPath;
			fireSelectedPathChanged(selectedPath);
		}
	}
}
