/*
 * A property that can hold child properties in its own PropertyModel, created on the first
 * getPropertyModel call. Every change in that model is fired again as a change of this property,
 * keeping the original source, name and values, so listeners higher up see changes from nested
 * children.
 */
package timon.common.components.property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CompositeProperty extends Property {
	private PropertyModel model;
	private PropertyChangeListener modelListener;
	
	public CompositeProperty(String id, String name, Class<?> baseClass) {
		super(id, name, baseClass);
	}
	
	public CompositeProperty(String id, String name, Object value, Class<?> baseClass) {
		super(id, name, value, baseClass);
	}
	
	private void initModel() {
		if (model == null) {
			model = new PropertyModel();
			
			modelListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					CompositeProperty.this.firePropertyChanged(
							event.getSource(), event.getPropertyName(), 
							event.getOldValue(), event.getNewValue());
				}
			};
			
			model.addPropertyListener(modelListener);
		}
	}
	
	/**
	 * Returns 0 until the model exists, without creating it.
	 */
	public int getChildCount() {
		if (model == null)
			return 0;
		
		return model.getSize();
	}
	
	public PropertyModel getPropertyModel() {
		initModel();
		return model;
	}
}
