/*
 * Shows a trail of items as a left-aligned row of flat buttons, each followed by an arrow icon
 * except the last. addItem pushes an item and removeItem pops the last one, so the list, the
 * item-to-link map and the panel's components stay in step. Clicking a button tells the action
 * listeners later, on the Swing event thread, and property change events report each push and pop.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A "bread crumbs" component displaying one or more items in a horizontal stack.  Items are 
 * separated by arrows.
 */
@SuppressWarnings("serial")
public class BreadCrumbs extends JPanel {
    /**
     * Fired with the added item as new value, or with the removed item as old value.
     */
    public static final String PROP_ITEM_ADD = "itemAdded";
    public static final String PROP_ITEM_REMOVE = "itemRemoved";

    /**
     * Used only when a link is created, so a new renderer changes the labels and icons of items
     * added after it.
     */
    private BreadCrumbsRenderer renderer;
    private Icon arrowIcon;
    private List<Object> list;
    /**
     * Keyed by the item itself, so equal items share one entry and the later one replaces it.
     */
    private Map<Object, Link> links;
    private List<ActionListener> actionListeners;

    public BreadCrumbs(Icon arrowIcon) {
        this.arrowIcon = arrowIcon;
        this.list = new ArrayList<Object>();
        this.links = new HashMap<Object, BreadCrumbs.Link>();
        this.actionListeners = new ArrayList<ActionListener>();
        // Default: no icon, and the item's String.valueOf as label.
        this.renderer = new BreadCrumbsRenderer() {
            @Override
            public Icon getIcon(Object item) {
                return null;
            }

            @Override
            public String getLabel(Object item) {
                return String.valueOf(item);
            }
        };

        setLayout(new FlowLayout(FlowLayout.LEFT));
    }
    
    public void addItem(final Object item) {
        if (item == null) {
            throw new IllegalArgumentException("BreadCrumbs.addItem() :: null values are not allowed");
        }
        
        // The item goes into the list before createLink runs, because the link takes list.size() -
        // 1 as its index.
        list.add(item);
        Link link = createLink(item);
        links.put(item, link);
        add(link);
        firePropertyChange(PROP_ITEM_ADD, null, item);
        validate();
        repaint();
    }
    
    /**
     * Does nothing when the list is empty. Otherwise it drops the last item and the last
     * component, which is its link as long as only addItem adds components.
     */
    public void removeItem() {
        if (!list.isEmpty()) {
            Object item = list.get(list.size() - 1);
            list.remove(list.size() - 1);
            links.remove(item);
            remove(getComponentCount() - 1);
            firePropertyChange(PROP_ITEM_REMOVE, item, null);
            repaint();
        }
    }
    
    protected Link createLink(final Object item) {
        JButton button = new JButton(renderer.getLabel(item)) {
            @Override
            public void paint(Graphics graphics) {
                // Paints its own background: it clears to the parent's color, then draws a
                // translucent frame when idle or a gradient while the mouse is over it, and only
                // then the normal label and icon.
                Graphics2D g = (Graphics2D)graphics;
                int w = getWidth();
                int h = getHeight();
                
                g.setBackground(getParent().getBackground());
                g.clearRect(0, 0, w, h);
                if (!model.isRollover()) {
                    final Color c1 = new Color(240, 240, 240, 127);
                    final Color c2 = new Color(127, 127, 127, 127);
                    GuiUtil.drawSelectionRect(g, 0, 0, w, h, c1, c2);
                }
                else {
                    GuiUtil.drawGradientSelectionRect(g, 0, 0, w, h);
                }

                // should be translated when pressed
                if (model.isArmed()) {
                    g.translate(1, 1);
                }

                // paint label and icon
                super.paint(g);
                
                // Undoes the shift so the Graphics is back in its first state for whatever is
                // painted after this button.
                if (model.isArmed()) {
                    g.translate(-1, -1);
                }
            }
        };
        button.setIcon(renderer.getIcon(item));
        // The button is transparent and borderless so only the painting above shows.
        button.setOpaque(false);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setBackground(new Color(0, 0, 0, 0));
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                fireItemSelected(item);
            }
        });
        
        Link link = new Link(button, list.size() - 1);
        return link;
    }
    
    /**
     * Fills with the panel background and does not call the default painting.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        int w = getWidth();
        int h = getHeight();
        Graphics2D g = (Graphics2D)graphics;
        g.setBackground(getBackground());
        g.clearRect(0, 0, w, h);
    }
    
    // --- Link Implementation ---

    private class Link extends JPanel {
        /**
         * The item's position in the list when its link was made, compared with the list size each
         * time the arrow paints.
         */
        private int index;

        public Link(JComponent label, int index) {
            this.index = index;

            setLayout(new BorderLayout(5, 5));
            add(label, BorderLayout.CENTER);
            add(createArrowLabel(), BorderLayout.EAST);
        }

        protected JComponent createArrowLabel() {
            JLabel arrow = new JLabel() {
                @Override
                public void paint(Graphics g) {
                    // The arrow is hidden only while this link holds the last item, so after a
                    // push or pop the next repaint shows or hides the neighbor's arrow.
                    if ((list.size() - 1) != index) {
                        super.paint(g);
                    }
                }
            };
            arrow.setIcon(arrowIcon);
            return arrow;
        }
    }

    // --- Action Listener Methods ---

    public void addActionListener(ActionListener al) {
        actionListeners.add(al);
    }

    public void removeActionListener(ActionListener al) {
        actionListeners.remove(al);
    }

    public void fireItemSelected(Object item) {
        // The listeners are copied first, so adding or removing listeners before the queued task
        // runs does not change who gets this event.
        final ActionListener[] al = new ActionListener[actionListeners.size()];
        actionListeners.toArray(al);
        // The item is the event source, with id 0 and command itemSelected; delivery happens after
        // the current event finishes, not inside this call.
        final ActionEvent event = new ActionEvent(item, 0, "itemSelected");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (ActionListener l : al) {
                    l.actionPerformed(event);
                }
            }
        });
    }

    // --- Accessor Methods ---

    public BreadCrumbsRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(BreadCrumbsRenderer renderer) {
        this.renderer = renderer;
    }
}
