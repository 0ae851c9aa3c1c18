/*
 * Shows a flattened property tree as a headerless, single-selection two-column table, with
 * property names in column 0 and values in column 1, backed by a PropertyTableModel that owns the
 * row list and expansion state. For each cell, renderers and editors are picked in this order: a
 * per-id override from the model, then the first class-keyed entry found by walking the property's
 * base class up its superclasses (stopping before Object), then a fallback. Pressing on the name
 * of a group that has children toggles its expansion, and the model rebuilds its rows. The label
 * renderer shares one LabelIcon that supplies indentation (8 pixels per level) and the
 * expand/collapse arrow.
 */
package timon.common.components.property;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import timon.common.components.property.editor.BooleanPropertyEditor;
import timon.common.components.property.editor.BooleanPropertyRenderer;
import timon.common.components.property.editor.ColorPropertyEditor;
import timon.common.components.property.editor.DefaultPropertyRenderer;
import timon.common.components.property.editor.FloatPropertyEditor;
import timon.common.components.property.editor.IntPropertyEditor;
import timon.common.components.property.editor.StringPropertyEditor;
import timon.common.internal.Icons;

public class PropertyTable extends JTable {

	private static final String PREFIX = "components.property.PropertyTable.";

	private PropertyTableModel model;
	private TableCellRenderer labelRenderer;
	private TableCellRenderer defaultPropertyRenderer;
	private Map<Class<?>, TableCellRenderer> rendererMap;
	private Map<Class<?>, TableCellEditor> editorMap;

	private LabelIcon labelIcon;

	private Icon collapsedIcon;
	private Icon expandedIcon;

	/**
	 * Both maps exist before createCellRenderers and createCellEditors run, so subclasses that
	 * override those hooks can add entries to them.
	 */
	public PropertyTable(PropertyTableModel tableModel) {
		super(tableModel);

		model = tableModel;

		labelRenderer = createLabelRenderer();
		defaultPropertyRenderer = createDefaultPropertyRenderer();
		labelIcon = new LabelIcon();

		collapsedIcon = Icons.get(PREFIX + "collapsedIcon");
		expandedIcon = Icons.get(PREFIX + "expandedIcon");

		rendererMap = new HashMap<Class<?>, TableCellRenderer>();
		editorMap = new HashMap<Class<?>, TableCellEditor>();

		createCellRenderers(rendererMap);
		createCellEditors(editorMap);

		setTableHeader(null);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Clicking the label of a group with children toggles its expansion
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				int col = columnAtPoint(event.getPoint());
				// rowAtPoint returns -1 for presses below the last row, so this check keeps
				// getProperty from getting an invalid index.
				if (row >= 0 && row < model.getRowCount()) {
					if (col == 0) {
						Property p = model.getProperty(row);
						if (p instanceof CompositeProperty) {
							CompositeProperty cp = (CompositeProperty) p;
							if (cp.getChildCount() > 0) {
								// An open editor is committed before expansion rebuilds the row
								// list, because afterwards its row index may point at a different
								// property.
								stopCellEditing();
								model.setExpanded(row, !model.isExpanded(row));
								// setExpanded fires a full data change, which clears the table's
								// selection, so the clicked row is selected again here.
								setRowSelectionInterval(row, row);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Used for every column 0 cell and for both cells of groups with children; the one shared
	 * labelIcon works because each cell is painted straight after this method configures it.
	 */
	protected TableCellRenderer createLabelRenderer() {
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				Component component = super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				JLabel label = (component instanceof JLabel) ? (JLabel) component : null;
				Property p = model.getProperty(row);
				boolean expanded = model.isExpanded(row);
				if (label != null) {
					label.setText(label.getText());
					label.setIcon(labelIcon);
					int indent = model.getIndentation(row);
					if (p instanceof CompositeProperty) {
						CompositeProperty cp = (CompositeProperty) p;
						if (cp.getChildCount() > 0) {
							// Groups with children get a light gray band across both columns;
							// selection may still override it below.
							label.setBackground(new Color(240, 240, 240));
							if (column == 0) {
								// The arrow icon already fills the indent, so no extra gap is
								// added before the text.
								label.setIconTextGap(0);
								labelIcon.setIcon(expanded ? getExpandedIcon() : getCollapsedIcon(), indent);
							} else {
								labelIcon.setIcon(null, 0);
							}
						} else {
							label.setBackground(table.getBackground());
							// Rows without an arrow reserve its width as gap so their text lines
							// up under group labels; this needs a non-null collapsed icon.
							label.setIconTextGap(1 + getCollapsedIcon().getIconWidth());
							labelIcon.setIcon(null, indent);
						}
					} else {
						label.setBackground(table.getBackground());
						label.setIconTextGap(1 + getCollapsedIcon().getIconWidth());
						labelIcon.setIcon(null, indent);
					}
					// Applied last so the selection colour wins over the group or table
					// background.
					if (isSelected) {
						label.setBackground(table.getSelectionBackground());
					}
				}
				return component;
			}
		};
		return renderer;
	}

	protected TableCellRenderer createDefaultPropertyRenderer() {
		return new DefaultPropertyRenderer();
	}

	/**
	 * ColorPropertyEditor serves as both renderer and editor for Color; keys are matched through
	 * the superclass walk, so subclasses of a key inherit its entry.
	 */
	protected void createCellRenderers(Map<Class<?>, TableCellRenderer> rendererMap) {
		BooleanPropertyRenderer booleanRenderer = new BooleanPropertyRenderer();
		rendererMap.put(Boolean.class, booleanRenderer);
		ColorPropertyEditor colorRenderer = new ColorPropertyEditor();
		rendererMap.put(Color.class, colorRenderer);
	}

	/**
	 * Each text-based editor gets its own JTextField so the editors never share one component.
	 */
	protected void createCellEditors(Map<Class<?>, TableCellEditor> editorMap) {
		StringPropertyEditor stringEditor = new StringPropertyEditor(new JTextField());
		editorMap.put(String.class, stringEditor);
		IntPropertyEditor intEditor = new IntPropertyEditor(new JTextField());
		editorMap.put(Integer.class, intEditor);
		FloatPropertyEditor floatEditor = new FloatPropertyEditor(new JTextField());
		editorMap.put(Float.class, floatEditor);
		BooleanPropertyEditor booleanEditor = new BooleanPropertyEditor(new JCheckBox());
		editorMap.put(Boolean.class, booleanEditor);
		ColorPropertyEditor colorEditor = new ColorPropertyEditor();
		editorMap.put(Color.class, colorEditor);
	}

	public void stopCellEditing() {
		TableCellEditor editor = getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
	}

	/**
	 * @see javax.swing.JTable#getCellRenderer(int, int)
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		// Column 0 always uses the label renderer, whatever the property type.
		if (col == 0) {
			return labelRenderer;
		}
		Property p = model.getProperty(row);
		if (p instanceof CompositeProperty) {
			CompositeProperty cp = (CompositeProperty) p;
			if (cp.getChildCount() > 0) {
				return labelRenderer;
			}
		}
		// A renderer registered in the model for this property id takes precedence over any
		// class-based choice.
		TableCellRenderer renderer = model.getRenderer(p.getId());
		if (renderer != null) return renderer;
		// Only superclasses are tried, not interfaces; for an Integer base class the lookup tries
		// Integer, then Number, then stops before Object and falls back to the default renderer.
		for (Class<?> c = p.getBaseClass(); c != null && !c.equals(Object.class); c = c.getSuperclass()) {
			renderer = rendererMap.get(c);
			if (renderer != null) {
				return renderer;
			}
		}
		return defaultPropertyRenderer;
	}

	/**
	 * @see javax.swing.JTable#getCellEditor(int, int)
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		// Names are never edited; isCellEditable also returns false for column 0.
		if (column == 0) return null;
		Property p = model.getProperty(row);
		TableCellEditor editor = model.getEditor(p.getId());
		if (editor != null) return editor;
		for (Class<?> c = p.getBaseClass(); c != null && !c.equals(Object.class); c = c.getSuperclass()) {
			editor = editorMap.get(c);
			if (editor != null) {
				return editor;
			}
		}
		// Returning null means no editor is available for this property's class chain.
		return null;
	}

	/**
	 * Editability of a value cell depends only on the property itself, not on its class or any
	 * registered editor.
	 */
	public boolean isCellEditable(int row, int column) {
		if (column == 0) return false;
		Property p = model.getProperty(row);
		return p.isEditable();
	}

	/**
	 * Gets the expanded icon.
	 * 
	 * @return Expanded icon.
	 */
	public Icon getExpandedIcon() {
		return expandedIcon;
	}

	/**
	 * Gets the collapsed icon.
	 * 
	 * @return Collapsed icon.
	 */
	public Icon getCollapsedIcon() {
		return collapsedIcon;
	}

	/**
	 * Sets the expanded icon.
	 * 
	 * @param expandedIcon
	 *            Expanded icon.
	 */
	public void setExpandedIcon(Icon expandedIcon) {
		this.expandedIcon = expandedIcon;
	}

	/**
	 * Sets the collapsed icon.
	 * 
	 * @param collapsedIcon
	 *            Collapsed icon.
	 */
	public void setCollapsedIcon(Icon collapsedIcon) {
		this.collapsedIcon = collapsedIcon;
	}

	/**
	 * Sets the renderer for a property value based on its base class.
	 * 
	 * @param baseClass
	 *            Base class of property.
	 * @param renderer
	 *            Table cell renderer.
	 */
	public void setRenderer(Class<?> baseClass, TableCellRenderer renderer) {
		// Replaces any earlier entry for the same class; later paints use the new renderer.
		rendererMap.put(baseClass, renderer);
	}

	/**
	 * Label icon.
	 */
	private class LabelIcon implements Icon {

		/**
		 * Both fields are set by the label renderer before each cell paints; a null icon leaves
		 * only indentation.
		 */
		private Icon icon;
		private int indent;

		/**
		 * Gets the height of the icon.
		 * 
		 * @return Height.
		 * @see javax.swing.Icon#getIconHeight()
		 */
		@Override
		public int getIconHeight() {
			return icon != null ? icon.getIconHeight() : 0;
		}

		/**
		 * Gets the width of the icon.
		 * 
		 * @return Width.
		 * @see javax.swing.Icon#getIconWidth()
		 */
		@Override
		public int getIconWidth() {
			// For example, indent 3 with a 9-pixel icon gives 3 * 8 + 9 = 33 pixels; with no icon
			// only the 24 pixels of indentation remain.
			return indent * 8 + (icon != null ? icon.getIconWidth() : 0);
		}

		/**
		 * Sets the icon.
		 * 
		 * @param icon
		 *            Icon.
		 * @param indent
		 *            Indentation level.
		 */
		public void setIcon(Icon icon, int indent) {
			this.icon = icon;
			this.indent = indent;
		}

		/**
		 * Paints the icon.
		 * 
		 * @param c
		 *            Component.
		 * @param g
		 *            Graphics context.
		 * @param x
		 *            X-offset.
		 * @param y
		 *            Y-offset.
		 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
		 */
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (icon != null) {
				int w = getIconWidth();
				// The icon is right-aligned within the reserved width, so the indentation stays
				// blank on its left: with width 33 and a 9-pixel icon it is drawn at x + 24.
				icon.paintIcon(c, g, x + w - icon.getIconWidth(), y);
			}
		}
	}
}
