/*
 * Shows a PropertyModel in a PropertyTable inside a scroll pane. setModel hands a new model to the
 * table model only when it differs, and any running cell edit is stopped first so its value goes
 * to the current model; dispose stops editing too.
 */
package timon.common.components.property;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertyPanel extends JPanel {
	private PropertyModel model;
	private PropertyTable table;
	private PropertyTableModel tableModel;
	
	public PropertyPanel() {
		this.tableModel = new PropertyTableModel();
		this.table = new PropertyTable(tableModel);
		
		JScrollPane scrollPane = new JScrollPane(table);
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public void dispose() {
		table.stopCellEditing();
	}
	
	public PropertyTable getPropertyTable() {
		return table;
	}
	
	public PropertyTableModel getPropertyTableModel() {
		return tableModel;
	}
	
	public void setModel(PropertyModel m) {
		if (model != m) {
			table.stopCellEditing();
			model = m;
			tableModel.setModel(m);
		}
	}
}
