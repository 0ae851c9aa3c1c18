/*
 * Shows a tree of items, built by the subclass for the current filter text, in one of several
 * interchangeable views inside a scroll pane. Above it sit a filter combo box and one toggle
 * button per view. update() rebuilds the data, sorts it by label, hands it to the active view and
 * puts the previous selection back. The disableInputListeners counter is raised around changes the
 * component makes itself, so the combo listener and nested update calls ignore the events those
 * changes cause. Selection changes reach registered ActionListeners through fireSelectionChanged.
 */
package timon.common.components.multibrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;

import timon.common.collections.BasicTreeNode;
import timon.common.components.BigPopupCombo;
import timon.common.components.DirectTextField;
import timon.common.components.StringSortedListModel;
import timon.common.components.TextChangeListener;
import timon.common.internal.Icons;
import timon.common.internal.Text;

/** This component is a panel with a top panel that consists of a filter combo
 *  box and different buttons to switch between different views.
 *  The methods {@link #createFilteredData(String)} and {@link #getImageFor(Object)}
 *  must be implemented to provide data and an icon to each entry. The 
 *  {@link #createFilterComboSelections()} method can be used to fill the filter combo
 *  box with selectable entries. <br /><br />
 *  
 *  Further views can be registered via {@link #addView(MVBrowser)}. By default,
 *  this class creates instances of the classes 
 *  {@link timon.common.components.multibrowser.MVListBrowser MVListBrowser} and 
 *  {@link timon.common.components.multibrowser.MVIconBrowser MVIconBrowser}. <br><br>
 *  
 *  When switching between views via {@link #setActiveView(MVBrowser)}, the selected
 *  path and the selected value are kept.  */
public abstract class MultiViewBrowser extends JPanel {
	
	/**
	 * Key prefix for the Text and Icons lookups of the filter label, the folder image and the file
	 * image.
	 */
	private static final String PREFIX = "components.multibrowser.MultiViewBrowser.";
	
	/**
	 * Always stored lowercase, because setFilter lowercases it and the constructor sets an empty
	 * string; update passes it to createFilteredData.
	 */
	private String filter;
	/**
	 * A counter rather than a flag, so nested guarded sections (setActiveView calling update,
	 * which calls setSelectedValue) each undo only their own increment.
	 */
	private int disableInputListeners;
	/**
	 * The selection kept across update and view switches; changed through onItemSelected and
	 * setSelectedValue.
	 */
	private Object selectedValue;
	
	private LinkedList<ActionListener> actionListeners = new LinkedList<ActionListener>();
	
	/**
	 * Order decides the order of the view buttons, and the first entry becomes the active view
	 * when none is set.
	 */
	private List<MVBrowser> views = new LinkedList<MVBrowser>();
	private MVBrowser activeView;
	private List<ViewButton> viewButtons = new LinkedList<ViewButton>();
	
	private JScrollPane scrollPane;
	private Action deleteAction;
	/**
	 * Classes reported as folders by isFolderType; MVFolder is registered in the constructor.
	 */
	private Set<Class<?>> folderTypes;
	
	// top components
	private JComponent topPanel;
	private JComboBox filterField;
	private JPanel viewButtonPanel;
	
	/**
	 * With doUpdate false the first update is left to the caller. This matters because update
	 * calls the abstract data methods, and while this constructor runs the subclass's own fields
	 * are not yet initialized.
	 */
	public MultiViewBrowser(boolean doUpdate) {
		this.filter = "";
		this.folderTypes = new HashSet<Class<?>>();
		addFolderType(MVFolder.class);
		
		// isEnabled is overridden, so the state is worked out on each query: enabled exactly while
		// a value is selected.
		this.deleteAction = new AbstractAction() {
			public boolean isEnabled() {
				if (getSelectedValue() != null)
					return true;
				
				return false;
			}
		
			public void actionPerformed(ActionEvent event) {
				delete(getSelectedValue());
			}
		};
		
		// Must run before createViews, because addView calls updateViews, which fills
		// viewButtonPanel, and createTopPanel is where that panel is created.
		this.topPanel = createTopPanel();
		this.scrollPane = new JScrollPane();
		this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				
		this.setLayout(new BorderLayout());
		this.add(topPanel, BorderLayout.NORTH);
		this.add(this.scrollPane, BorderLayout.CENTER);
		
		createViews();
		
		if (doUpdate)
			update();
	}
	
	/**
	 * The list view is added first, so it becomes the active view by default; override to register
	 * other views.
	 */
	protected void createViews() {
		addView(new MVListBrowser(this));
		addView(new MVIconBrowser(this));
	}
	
	protected JComponent createTopPanel() {
		JLabel filterLabel = new JLabel(Text.get(PREFIX + "filter"));
		
		filterField = new BigPopupCombo(200);
		filterField.setPreferredSize(new Dimension(70, 20));
		filterField.setEditable(true);
		final DirectTextField editorComponent = new DirectTextField();
		
		// Ignores events while the counter is raised. In editable mode it reads the editor text;
		// otherwise it reads the selected item's toString, and a null item gives an empty filter.
		final ActionListener comboListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (disableInputListeners == 0) {
					if (filterField.isEditable()) {
						setFilter(editorComponent.getText());
					}
					else {
						Object object = filterField.getSelectedItem();
						setFilter(object != null ? object.toString() : "");
					}
				}
			}
		};
		
		editorComponent.setBorder(null);
		// Applies the filter on each text change, not only on Enter. The caret is saved and then
		// clamped because the rebuild writes the editor text again through setItem; for example,
		// caret 5 with 3 characters left ends at 3.
		editorComponent.addTextChangeListener(new TextChangeListener() {
			public void textChanged(Object source, String newText) {
				int pos = editorComponent.getCaretPosition();
				comboListener.actionPerformed(new ActionEvent(source, 0, newText));
				editorComponent.setCaretPosition(Math.min(pos, editorComponent.getText().length()));
			}
		});
		
		// The add/remove listener methods do nothing, since text changes reach the filter through
		// the text change listener instead. setItem shows null as empty text.
		filterField.setEditor(new ComboBoxEditor() {
			public void addActionListener(ActionListener l) {}
			public void removeActionListener(ActionListener l) {}
			
			public Component getEditorComponent() {
				return editorComponent;
			}
			
			public void selectAll() {
				editorComponent.selectAll();
			}
			
			public Object getItem() {
				return editorComponent.getText();
			}
			
			public void setItem(Object anObject) {
				editorComponent.setUndoEnabled(false);
				editorComponent.setText(anObject == null ? "" : anObject.toString());
				editorComponent.setUndoEnabled(true);
			}
		});
		
		filterField.addActionListener(comboListener);
		
		viewButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		viewButtonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		JPanel topPanel = new JPanel();
		topPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
		topPanel.add(filterLabel);
		topPanel.add(Box.createHorizontalStrut(5));
		topPanel.add(Box.createHorizontalGlue());
		topPanel.add(filterField);
		topPanel.add(Box.createHorizontalStrut(5));
		topPanel.add(viewButtonPanel);
		
		return topPanel;
	}
	
	public void addFolderType(Class<?> c) {
		this.folderTypes.add(c);
	}
	
	public void removeFolderType(Class<?> c) {
		this.folderTypes.remove(c);
	}
	
	/**
	 * Returns at once while the counter is raised, so events caused by a running update or a
	 * guarded setSelectedValue never start a nested rebuild.
	 */
	public void update() {
		if (disableInputListeners > 0)
			return;
		
		disableInputListeners++;
		
		// remove old data
		if (scrollPane.getViewport() != null) {
			scrollPane.getViewport().setView(null);
			scrollPane.getViewport().removeAll();
		}
		else {
			scrollPane.setViewport(new JViewport());
		}
		
		// set new data
		BasicTreeNode<?> data = sortData(createFilteredData(filter));
		// The subclass's suggestion vector is lowercased in place, keeping nulls, so entries match
		// the lowercase filter: "Images" becomes "images".
		Vector<String> filters = createFilterComboSelections();
		
		for (int n = 0; n < filters.size(); n++) {
			String s = filters.get(n);
			
			if (s != null)
				s = s.toLowerCase();
			
			filters.set(n, s);
		}
		
		// Setting the model and selected item fires combo action events; comboListener ignores
		// them because the counter is still raised here.
		filterField.setModel(new DefaultComboBoxModel<String>(filters));
		filterField.setSelectedItem(filter);
		activeView.setRootNode(data);
		scrollPane.getViewport().setView(activeView.getComponent());
		
		validate();
		// The counter is lowered before the selection is put back; setSelectedValue raises it
		// again itself. The force flag makes the new view show the value even when the field
		// already holds it. A value missing from the new data is cleared to null, and this path
		// does not notify the action listeners.
		disableInputListeners--;
		
		// restore selection
		if (data.contains(selectedValue)) {
			setSelectedValue(selectedValue, true, true);
		}
		else {
			setSelectedValue(null, true, true);
		}
	}
	
	/**
	 * Sorts the children with the StringSortedListModel comparator, applied to getLabelFor labels
	 * rather than the objects themselves, and returns the same node it was given.
	 */
	protected BasicTreeNode<?> sortData(BasicTreeNode<?> node) {
		node.sortChildren(new Comparator<Object>() {
			Comparator<String> comp = StringSortedListModel.createComparator();
			
			public int compare(Object o1, Object o2) {
				return comp.compare(getLabelFor(o1), getLabelFor(o2));
			}
		});
		
		return node;
	}
	
	/**
	 * Compares by identity, so selecting the same object again notifies no listeners.
	 */
	protected void onItemSelected(Object item) {
		if (selectedValue != item) {
			selectedValue = item;
			fireSelectionChanged();
		}
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void onItemDoubleClicked(Object item) {
		
	}
	
	/**
	 * Empty hook for subclasses.
	 */
	protected void onSelectedPathChanged(List<Object> path) {
		
	}
	
	protected abstract BasicTreeNode<?> createFilteredData(String filterText);
	protected abstract Vector<String> createFilterComboSelections();
	protected abstract Image getImageFor(Object item);
	public abstract void delete(Object item);
	
	/**
	 * Rebuilds the buttons; if no view is active yet, the first registered view becomes active.
	 */
	public void addView(MVBrowser view) {
		views.add(view);
		updateViews();
	}
	
	/**
	 * If the active view is removed and others remain, the first remaining view is activated
	 * before the buttons are rebuilt.
	 */
	public void removeView(MVBrowser view) {
		views.remove(view);
		if (view == activeView && views.size() > 0)
			setActiveView(views.get(0));
		updateViews();
	}
	
	/**
	 * Rebuilds every button and selects the active one. A lone button is disabled because there is
	 * nothing to switch to. The panel width is 20 per view, so 3 views give 60 by 25.
	 */
	public void updateViews() {
		if (activeView == null && views.size() > 0)
			activeView = views.get(0);
		
		viewButtons.clear();
		viewButtonPanel.removeAll();
		
		for (MVBrowser view : views) {
			ViewButton button = new ViewButton(view);
			
			if (view == activeView) {
				button.setSelected(true);
			}
			
			viewButtons.add(button);
			viewButtonPanel.add(button);
		}
		
	 	if (viewButtons.size() == 1)
	 		viewButtons.get(0).setEnabled(false);
	 	
	 	viewButtonPanel.setPreferredSize(new Dimension(views.size() * 20, 25));
		validate();
	}
	
	public void addActionListener(ActionListener al) {
		actionListeners.add(al);
	}
	
	public void removeActionListener(ActionListener al) {
		actionListeners.remove(al);
	}
	
	/**
	 * Listeners are copied to an array first, so a listener may add or remove listeners during
	 * dispatch without breaking the iteration; the event has id 0 and command "Selected".
	 */
	public void fireSelectionChanged() {
		ActionListener[] al = new ActionListener[actionListeners.size()];
		actionListeners.toArray(al);
		ActionEvent event = new ActionEvent(this, 0, "Selected");
		
		for (ActionListener a : al)
			a.actionPerformed(event);
	}
	
	/**
	 * Default label used for sorting; String.valueOf gives "null" for a null item.
	 */
	protected String getLabelFor(Object object) {
		return String.valueOf(object);
	}
	
	public List<Object> getSelectedPath() {
		return activeView != null ? activeView.getSelectedPath() : new LinkedList<Object>();
	}
	
	public Object getSelectedValue() {
		return selectedValue;
	}
	
	public String getFilter() {
		return filter;
	}
	
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public JViewport getViewPort() {
		return scrollPane.getViewport();
	}
	
	public Action getDeleteAction() {
		return deleteAction;
	}
	
	public MVBrowser getActiveView() {
		return activeView;
	}
	
	/**
	 * Returns the internal list itself; changing it directly skips updateViews.
	 */
	public List<MVBrowser> getViews() {
		return views;
	}
	
	public boolean isFolderType(Class<?> c) {
		return folderTypes.contains(c);
	}
	
	protected Image getFolderImage() {
		return Icons.get(PREFIX + "folderImage").getImage();
	}
	
	protected Image getFileImage() {
		return Icons.get(PREFIX + "fileImage").getImage();
	}
	
	public void setFilterEnabled(boolean b) {
		filterField.setEnabled(b);
	}
	
	public void setFilterEditable(boolean b) {
		filterField.setEditable(b);
	}
	
	/**
	 * Reads the path and value from the old view before switching, rebuilds into the new view,
	 * then applies them under a raised counter and notifies listeners once. The field is assigned
	 * again so it holds the value from before the switch, whatever the view reported while the
	 * path was applied.
	 */
	public void setActiveView(MVBrowser view) {
		if(view == activeView)
			return;
		
		List<Object> selectedPath = activeView.getSelectedPath();
		Object selected = selectedValue;
		
		for (ViewButton button : viewButtons)
			button.setSelected(button.getView() == view);
		
		activeView = view;
		update();
		
		disableInputListeners++;
		activeView.setSelectedPath(selectedPath);
		setSelectedValue(selected, true, true);
		
		selectedValue = selected;
		fireSelectionChanged();
		disableInputListeners--;
	}
	
	/**
	 * Null becomes an empty string and case is ignored, so "Foo" while the filter is "foo" does
	 * nothing. The counter is raised while the combo is updated, so comboListener does not call
	 * back in before update runs.
	 */
	public void setFilter(String filter) {
		String filterLC = filter == null ? "" : filter.toLowerCase();
		
		if (filterLC.equals(this.filter))
			return;
		
		disableInputListeners++;
		this.filter = filterLC;
		filterField.setSelectedItem(filterLC);
		disableInputListeners--;
		
		update();
	}
	
	/**
	 * Does nothing when the same object, by identity, is already selected.
	 */
	public void setSelectedValue(Object value, boolean shouldScroll) {
		setSelectedValue(value, shouldScroll, false);
	}
	
	/**
	 * With force the value is applied even if unchanged. The field is set first; the active view
	 * is then told under a raised counter, so events it causes do not start an update.
	 */
	protected void setSelectedValue(Object value, boolean shouldScroll, boolean force) {
		if (!force && getSelectedValue() == value)
			return;
		
		selectedValue = value;
		disableInputListeners++;
		activeView.setSelectedValue(value, shouldScroll);
		disableInputListeners--;
	}
	
	/**
	 * Passes the state on to the combo, each view button and each view's component before the
	 * panel itself.
	 */
	public void setEnabled(boolean e) {
		filterField.setEnabled(e);
		
		for (ViewButton button : viewButtons) {
			button.setEnabled(e);
		}
		
		for (MVBrowser view : getViews()) {
			view.getComponent().setEnabled(e);
		}
		
		super.setEnabled(e);
	}
	
	public void setTopPanelVisible(boolean v) {
		topPanel.setVisible(v);
	}
	
	/**
	 * Toggle button that shows its view's icon and activates that view when clicked; updateViews
	 * and setActiveView keep exactly the active view's button selected.
	 */
	private class ViewButton extends JToggleButton {
		private MVBrowser view;
		
		public ViewButton(MVBrowser v) {
			this.view = v;
			setIcon(v.getIcon());
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setActiveView(view);
				}
			});
			
			setPreferredSize(new Dimension(23, 23));
		}
		
		public MVBrowser getView() {
			return view;
		}
	}
}
