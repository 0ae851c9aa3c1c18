/*
 * Serves as the renderer for a list, a tree and a table at once. On the first call, each interface
 * method lazily builds the matching icon renderer of size w×h and then forwards every cell to it.
 * Each delegate gets its image and label from the abstract getImageFor and getLabelFor methods
 * here. It also passes its own decorated label through decorateLabel here, so a subclass supplies
 * all content in one place.
 */
package timon.common.components;

import java.awt.Component;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Convenience component for IconListCellRenderer, IconTreeCellRenderer, and
 * IconTableCellRenderer.
 */

public abstract class UniversalCellRenderer implements ListCellRenderer, TreeCellRenderer, TableCellRenderer {
    /**
     * Each delegate stays null until the first cell of that component kind is rendered, and is
     * then reused for every later cell.
     */
    private ListCellRenderer listRenderer;

    private TreeCellRenderer treeRenderer;

    private TableCellRenderer tableRenderer;

    /**
     * Icon size handed to each delegate on creation; it cannot change afterwards.
     */
    private final int w, h;

    //*** C/D Section

    public UniversalCellRenderer() {
        // Icons default to 16 by 16.
        this(16,16);
    }

    public UniversalCellRenderer(int w, int h) {
        this.w = w;
        this.h = h;
    }

    //*** Abstract methods

    public JLabel decorateLabel(JLabel label, Object value) {
        // This hook runs after the delegate's own decoration. The default returns the label
        // unchanged; override it to adjust the label per value.
        return label;
    }

    /**
     * Called for every rendered cell of every component kind, so it should be cheap.
     */
    public abstract Image getImageFor(Object object);

    public abstract String getLabelFor(Object object);

    //*** Helper methods

    protected void createListRenderer() {
        if (listRenderer == null) {
            listRenderer = new IconListCellRenderer(w, h) {
                @Override
                public JLabel decorateLabel(JLabel label, Object value) {
                    // The delegate decorates first and this object decorates second, so a
                    // subclass's changes override the delegate's.
                    return UniversalCellRenderer.this.decorateLabel(super.decorateLabel(label, value), value);
                }

                @Override
                public Image getImageFor(Object object) {
                    return UniversalCellRenderer.this.getImageFor(object);
                }

                @Override
                public String getLabelFor(Object object) {
                    return UniversalCellRenderer.this.getLabelFor(object);
                }
            };
        }
    }

    protected void createTreeRenderer() {
        if (treeRenderer == null) {
            // Mirrors the list case; tree and table delegates forward to the same outer methods.
            treeRenderer = new IconTreeCellRenderer(w, h) {
                @Override
                public JLabel decorateLabel(JLabel label, Object value) {
                    return UniversalCellRenderer.this.decorateLabel(super.decorateLabel(label, value), value);
                }

                @Override
                public Image getImageFor(Object object) {
                    return UniversalCellRenderer.this.getImageFor(object);
                }

                @Override
                public String getLabelFor(Object object) {
                    return UniversalCellRenderer.this.getLabelFor(object);
                }
            };
        }
    }

    protected void createTableRenderer() {
        if (tableRenderer == null) {
            tableRenderer = new IconTableCellRenderer(w, h) {
                @Override
                public JLabel decorateLabel(JLabel label, Object value) {
                    return UniversalCellRenderer.this.decorateLabel(super.decorateLabel(label, value), value);
                }

                @Override
                public Image getImageFor(Object object) {
                    return UniversalCellRenderer.this.getImageFor(object);
                }

                @Override
                public String getLabelFor(Object object) {
                    return UniversalCellRenderer.this.getLabelFor(object);
                }
            };
        }
    }

    //*** Interface ListCellRenderer, TreeCellRenderer, TableCellRenderer

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Created on the first call, so an instance used only for lists never builds tree or table
        // delegates.
        createListRenderer();

        return listRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        createTreeRenderer();

        return treeRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        createTableRenderer();

        return tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    //*** Access to attributes

    public int getIconWidth() {
        // Reports the width given at construction, which the delegates also received.
        return w;
    }

    public int getIconHeight() {
        return h;
    }
}
