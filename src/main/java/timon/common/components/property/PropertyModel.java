/*
 * Ordered set of properties looked up by id. Each property is created as a CompositeProperty, so
 * any of them can serve as a group holding its own nested model. One shared ChildListener forwards
 * each property's change events to this model's listeners, and nested models reach it through
 * their group property. Table cell editors and renderers can be set per id.
 */
package timon.common.components.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import timon.common.collections.Typed;

public class PropertyModel {
	private List<String> ids;
	private HashMap<String, Property> idMap;
	private HashMap<String, TableCellEditor> editorMap;
	private HashMap<String, TableCellRenderer> rendererMap;
	private List<PropertyChangeListener> propertyListeners;
	private ChildListener childListener;
	
	public PropertyModel() {
		this.ids = new ArrayList<String>();
		this.idMap = new HashMap<String, Property>();
		this.editorMap = new HashMap<String, TableCellEditor>();
		this.rendererMap = new HashMap<String, TableCellRenderer>();
		this.propertyListeners = new ArrayList<PropertyChangeListener>();
		this.childListener = new ChildListener();
	}
	
	/**
	 * A group is simply a property with a null value and base class Object.
	 */
	public Property addGroup(String id, String label) {
		return addProperty(id, label, null, Object.class);
	}

	public Property addGroup(String groupId, String id, String label) {
		return addToGroup(groupId, id, label, null, Object.class);
	}
	
	/**
	 * The id is prefix plus the Typed's id; for example "font." and "size" give "font.size".
	 */
	public Property addProperty(String prefix, String label, Typed t) {
		return addProperty(prefix + t.getId(), label, t.getValue(), t.getBaseClass());
	}
	
	public Property addProperty(String id, Object value, Class<?> baseClass) {
		return addProperty(id, id, value, baseClass);
	}
	
	/**
	 * Registers the property in both the lookup map and the ordered id list, and subscribes the
	 * shared ChildListener.
	 */
	public Property addProperty(String id, String name, Object value, Class<?> baseClass) {
		Property property = new CompositeProperty(id, name, value, baseClass);
		idMap.put(id, property);
		ids.add(id);
		property.addPropertyListener(childListener);
		
		return property;
	}
	
	public Property addToGroup(String groupId, String prefix, String label, Typed t) {
		return addToGroup(groupId, prefix + t.getId(), label, t.getValue(), t.getBaseClass());
	}
	
	public Property addToGroup(String groupId, String id, Object value, Class<?> baseClass) {
		return addToGroup(groupId, id, id, value, baseClass);
	}

	/**
	 * The group must exist; an unknown id yields null and so throws IllegalArgumentException. The
	 * child goes into the group's own model, whose events pass through the group property and then
	 * ChildListener to this model's listeners.
	 */
	public Property addToGroup(String groupId, String id, String name, Object value, Class<?> baseClass) {
		Property property = getProperty(groupId);
		
		if (property instanceof CompositeProperty) {
			CompositeProperty cp = (CompositeProperty) property;
			property = cp.getPropertyModel().addProperty(id, name, value, baseClass);
		}
		else {
			throw new IllegalArgumentException("Invalid group ID: " + groupId);
		}
		
		return property;
	}
	
	public void addPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.add(pcl);
	}
	
	public void removePropertyListener(PropertyChangeListener pcl) {
		propertyListeners.remove(pcl);
	}
	
	public void firePropertyChanged(Object source, String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, name, oldValue, newValue);
		
		for (PropertyChangeListener pcl : propertyListeners)
			pcl.propertyChange(event);
	}
	
	public Property getProperty(String id) {
		return idMap.get(id);
	}
	
	/**
	 * The internal list in insertion order, top-level ids only.
	 */
	public Collection<String> getIds() {
		return ids;
	}
	
	public int getSize() {
		return ids.size();
	}
	
	/**
	 * Creates the group's nested model if needed; an unknown id ends in a NullPointerException.
	 */
	public PropertyModel getGroup(String groupId) {
		return ((CompositeProperty) idMap.get(groupId)).getPropertyModel();
	}
	
	/**
	 * Null when no renderer was set for this id.
	 */
	public TableCellRenderer getRenderer(String id) {
		return rendererMap.get(id);
	}
	
	public TableCellEditor getEditor(String id) {
		return editorMap.get(id);
	}
	
	public void setRenderer(String id, TableCellRenderer renderer) {
		rendererMap.put(id, renderer);
	}
	
	public void setEditor(String id, TableCellEditor editor) {
		editorMap.put(id, editor);
	}
	
	/**
	 * One instance is shared by every property added to this model.
	 */
	private class ChildListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent event) {
			firePropertyChanged(event.getSource(), event.getPropertyName(), event.getOldValue(), event.getNewValue());
		}
	}
}
