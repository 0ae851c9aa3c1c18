/*
 * A named, typed value identified by an id, editable by default. Listeners get a
 * PropertyChangeEvent whose property name is the id whenever setValue stores a different object.
 */
package timon.common.components.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class Property {
	private String id;
	private String name;
	private boolean isEditable;
	
	private Object value;
	private Class<?> baseClass;
	
	private List<PropertyChangeListener> propertyListeners;
	
	public Property(String id, String name, Class<?> baseClass) {
		this(id, name, null, baseClass);
	}
	
	public Property(String id, String name, Object value, Class<?> baseClass) {
		this.id = id;
		this.name = name;
		this.value = value;
		this.baseClass = baseClass;
		this.isEditable = true;
		this.propertyListeners = new ArrayList<PropertyChangeListener>(2);
	}
	
	public void addPropertyListener(PropertyChangeListener pcl) {
		propertyListeners.add(pcl);
	}
	
	public void removePropertyListener(PropertyChangeListener pcl) {
		propertyListeners.remove(pcl);
	}
	
	/**
	 * Public so that CompositeProperty and PropertyModel can pass child events on to this
	 * property's listeners.
	 */
	public void firePropertyChanged(Object source, String id, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, id, oldValue, newValue);
		
		for (PropertyChangeListener pcl : propertyListeners)
			pcl.propertyChange(event);
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}
	
	public boolean isEditable() {
		return isEditable;
	}
	
	public Class<?> getBaseClass() {
		return baseClass;
	}

	/**
	 * Compares by identity, so passing a distinct but equal object still fires an event, while
	 * passing the same object fires none.
	 */
	public void setValue(Object v) {
		if (this.value != v) {
			Object oldValue = this.value;
			this.value = v;
			firePropertyChanged(this, this.id, oldValue, value);
		}
	}
	
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}
}
