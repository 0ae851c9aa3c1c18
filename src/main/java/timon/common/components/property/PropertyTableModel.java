package timon.common.components.property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Flattens a tree of PropertyModels into rows. Only children of expanded groups appear.
 */
public class PropertyTableModel extends AbstractTableModel {

	private PropertyModel model;
	private List<PropertyRow> properties;

	public PropertyTableModel() {
		properties = new ArrayList<PropertyRow>();
	}

	public void onModelChanged() {
		// Expansion survives a rebuild only by property id. Ids should therefore be unique across
		// the tree, or expanding one row expands every row with the same id. Expanded children
		// hidden under a collapsed parent are not in the list, so their state is forgotten.
		Set<String> expanded = new HashSet<String>();
		for (PropertyRow row : properties) {
			if (row.isExpanded()) expanded.add(row.getProperty().getId());
		}
		properties.clear();
		if (getModel() != null) {
			collectProperties(properties, expanded, 0, getModel());
		}
		// A full data change makes JTable drop the selection and any row-based state.
		fireTableDataChanged();
	}

	/**
	 * Flattens the model into rows, descending into expanded groups.
	 */
	private static void collectProperties(List<PropertyRow> list, Set<String> expanded, int depth, PropertyModel model) {
		Collection<String> ids = model.getIds();
		for (String id : ids) {
			Property p = model.getProperty(id);
			PropertyRow row = new PropertyRow(p, depth);
			list.add(row);
			// New rows start collapsed unless their id was expanded before.
			if (expanded.contains(p.getId())) {
				row.setExpanded(true);
			}
			// A leaf or an empty group may be flagged expanded, but only a group with children
			// adds rows.
			if (row.isExpanded() && p instanceof CompositeProperty) {
				CompositeProperty cp = (CompositeProperty) p;
				if (cp.getChildCount() > 0) {
					collectProperties(list, expanded, depth + 1, cp.getPropertyModel());
				}
				
			}
		}
	}

	/**
	 * Gets the number of columns in the table.
	 * 
	 * @return Number of columns.
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Gets the number of rows in the table.
	 * 
	 * @return Number of rows.
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return properties != null ? properties.size() : 0;
	}

	
	/**
	 * Gets the property at a given row.
	 * 
	 * @param row
	 *            Row number.
	 * @return Property of the row.
	 */
	public Property getProperty(int row) {
		return properties.get(row).getProperty();
	}

	public boolean isExpanded(int row) {
		return properties.get(row).isExpanded(); 		
		
	}

	public int getIndentation(int row) {
		return properties.get(row).getIndentation(); 		
		
	}

	/**
	 * Gets the value of a given cell.
	 * 
	 * @param row
	 *            Row number.
	 * @param column
	 *            Column number.
	 * @return Value of the cell.
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int column) {
		PropertyRow propertyRow = properties.get(row);
		Property p = propertyRow.getProperty();
		// Columns beyond 0 (name) and 1 (value) yield null.
		if (column == 0) return p.getName();
		if (column == 1) return p.getValue();
		return null;
	}

	/**
	 * Gets the property model.
	 * 
	 * @return Property model.
	 */
	public PropertyModel getModel() {
		return model;
	}

	/**
	 * Requires a model to be set. With none, this throws.
	 */
	public TableCellEditor getEditor(String id) {
		return model.getEditor(id);
	}

	public TableCellRenderer getRenderer(String id) {
		return model.getRenderer(id);
	}

	/**
	 * Sets the property model.
	 * 
	 * @param newModel
	 *            New property model.
	 */
	public void setModel(PropertyModel newModel) {
		// This is an identity comparison. After changing the contents of the same model, call
		// onModelChanged instead.
		if (model != newModel) {
			model = newModel;
			onModelChanged();
		}
	}

	/**
	 * Sets whether the property is expanded or not.
	 * 
	 * @param row
	 *            Row number.
	 * @param expanded
	 *            True, if the property is expanded.
	 */
	public void setExpanded(int row, boolean expanded) {
		PropertyRow propertyRow = properties.get(row);
		if (propertyRow.isExpanded() != expanded) {
			propertyRow.setExpanded(expanded);
			// The rebuild shifts the indexes of every row after this one.
			onModelChanged();
		}
	}

	/**
	 * Sets the new value of a cell.
	 * 
	 * @param value
	 *            Value.
	 * @param row
	 *            Row number.
	 * @param column
	 *            Column number.
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object value, int row, int column) {
		Property p = getProperty(row);
		p.setValue(value);
		fireTableRowsUpdated(row, row);
	}

	/**
	 * Property row.
	 */
	protected static class PropertyRow {

		private Property property;

		/**
		 * Nesting depth, where 0 is the top level. The table indents 8 pixels per level.
		 */
		private int indentation;

		private boolean isExpanded;
		
		public PropertyRow(Property property, int indentation) {
			this.property = property;
			this.indentation = indentation;
		}
		
		public Property getProperty() {
			return property;
		}
		
		public int getIndentation() {
			return indentation;
		}
		
		public boolean isExpanded() {
			return isExpanded; 
		}
		
		public void setExpanded(boolean isExpanded) {
			this.isExpanded = isExpanded;
		}
		
	}
	
}
