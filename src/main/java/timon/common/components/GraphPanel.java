package timon.common.components;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import timon.common.GraphicsUtil;
import timon.common.collections.GraphNode;

/**
 * The GraphPanel class allows to display a directed graph in a nice way.
 */
public abstract class GraphPanel<E> extends JPanel {

	/** The arrow head image. */
	private Image arrowHeadI;

	/** The node buttons. */
	private List<NodeButton> nodeButtons;

	/** The nodes grouped by distance. */
	private List<List<GraphNode<E>>> nodesPerDist;

	/** The action listeners. */
	private List<ActionListener> listeners, nodeClickListeners;

	/** The root node. */
	private GraphNode<E> root;

	/** The currently selected node. */
	private GraphNode<E> selected;

	/**
	 * Instantiates a new graph panel.
	 * 
	 * @param arrowHeadImage
	 *            the arrowHeadImage
	 */
	public GraphPanel(Image arrowHeadImage) {
		arrowHeadI = arrowHeadImage;
		nodeButtons = new ArrayList<NodeButton>();
		listeners = new ArrayList<ActionListener>();
		nodeClickListeners = new ArrayList<ActionListener>();

		JScrollPane contentPane = new JScrollPane(new Content());
		contentPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
		contentPane.setPreferredSize(new Dimension(200, 350));

		setLayout(new BorderLayout());
		add(contentPane, BorderLayout.CENTER);
	}

	/**
	 * Updates the contents of the panel.
	 */
	public void update() {
		// Buttons are rebuilt from scratch on every call, so getButtonFor only finds nodes from
		// the latest rebuild. With a null root the panel stays empty, and the stale nodesPerDist
		// is never read because no buttons exist.
		nodeButtons.clear();
		if (root != null) {
			Collection<GraphNode<E>> nodes = collectNodes();

			// Calculate the distance to the root of all nodes
			Map<GraphNode<E>, Integer> dist = new HashMap<GraphNode<E>, Integer>();
			// Seeds distances from the root along outgoing links. calculateDists keeps the
			// shortest distance found for each node.
			calculateDists(dist, root, 0);

			// Calculate the dists of all nodes
			while (true) {
				int maxDist = Collections.max(dist.values());
				boolean done = true;
				for (GraphNode<E> node : nodes) {
					if (dist.get(node) == null) {
						calculateDists(dist, node, maxDist + 1);
						done = false;
						break;
					}
				}
				if (done)
					break;
			}

			// Sort by distance
			nodesPerDist = new ArrayList<List<GraphNode<E>>>();
			// One row per distance from 0 to the maximum. Rows may be empty.
			for (int n = 0; n <= Collections.max(dist.values()); n++)
				nodesPerDist.add(new ArrayList<GraphNode<E>>());

			for (GraphNode<E> node : nodes) {
				// Never null here, because the loop above gave every collected node a distance.
				int d = dist.get(node);
				nodeButtons.add(new NodeButton(node, d));
				nodesPerDist.get(d).add(node);
			}
		}

		repaint();
	}

	/**
	 * Calculates the distance of each node in a set of nodes to a root node.
	 * The results are put into a map.
	 * 
	 * @param distMap
	 *            the map to put the results in
	 * @param current
	 *            the current node
	 * @param dist
	 *            the current distance
	 */
	protected void calculateDists(Map<GraphNode<E>, Integer> distMap, GraphNode<E> current, int dist) {
		// Stops when the node already has an equal or shorter distance. This ends recursion on
		// cycles and lets a shorter path overwrite a longer one, revisiting the nodes below it.
		if (current == null)
			return;

		Integer i = distMap.get(current);
		if (i != null && i <= dist)
			return;

		distMap.put(current, dist);
		dist++;
		for (GraphNode<E> node : current.getOutgoingConnections())
			calculateDists(distMap, node, dist);
	}

	/**
	 * Returns a collection with all nodes.
	 * 
	 * @return the collection with all nodes
	 */
	protected Collection<GraphNode<E>> collectNodes() {
		if (root == null)
			return Collections.emptyList();
		return root.findAll();
	}

	/**
	 * Accumulates all inlinks of a given node to a list.
	 * 
	 * @param node
	 *            the node
	 * @param list
	 *            the list
	 */
	protected void accumulateInlinks(GraphNode<E> node, List<GraphNode<E>> list) {
		// NodeButton calls this once when it is built, so link changes show only after the next
		// update().
		for (GraphNode<E> n : node.getIncomingConnections())
			list.add(n);
	}

	/**
	 * Accumulates all outlinks of a given node to a list.
	 * 
	 * @param node
	 *            the node
	 * @param list
	 *            the list
	 */
	protected void accumulateOutlinks(GraphNode<E> node, List<GraphNode<E>> list) {
		for (GraphNode<E> n : node.getOutgoingConnections())
			list.add(n);
	}

	/**
	 * Called when a node is clicked.
	 * 
	 * @param node
	 *            the node
	 * @param event
	 *            the event
	 */
	private void onNodeClicked(GraphNode<E> node, MouseEvent event) {
		// Only double or more left clicks fire node click listeners. The event source is the node,
		// not the panel.
		if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2) {
			ActionEvent actionEvent = new ActionEvent(node, 0, "clicked");
			for (ActionListener al : nodeClickListeners)
				al.actionPerformed(actionEvent);
			return;
		}
	}

	/**
	 * Adds a listener.
	 * 
	 * @param al
	 *            the new listener
	 */
	public void addListener(ActionListener al) {
		listeners.add(al);
	}

	/**
	 * Removes a listener.
	 * 
	 * @param al
	 *            the listener to be removed
	 */
	public void removeListener(ActionListener al) {
		listeners.remove(al);
	}

	/**
	 * Notifies all listeners.
	 */
	public void notifyListeners() {
		// Selection events carry the panel as source and "selection" as command.
		ActionEvent event = new ActionEvent(this, 0, "selection");
		for (ActionListener al : listeners)
			al.actionPerformed(event);
	}

	/**
	 * Adds a node click listener.
	 * 
	 * @param ml
	 *            the new click listerner
	 */
	public void addNodeClickListener(ActionListener ml) {
		nodeClickListeners.add(ml);
	}

	/**
	 * Removes a node click listener.
	 * 
	 * @param ml
	 *            the node click listener to be removed
	 */
	public void removeNodeClickListener(ActionListener ml) {
		nodeClickListeners.remove(ml);
	}

	/**
	 * Returns the icon to use for the node.
	 * 
	 * @param node
	 *            the node
	 * @param disabled
	 *            if the icon is used in a disabled context
	 * @return the icon
	 */
	protected abstract Icon getIconFor(GraphNode<E> node, boolean disabled);

	/**
	 * Returns the button displaying the given node.
	 * 
	 * @param node
	 *            the node
	 * @return the node button
	 */
	protected NodeButton getButtonFor(GraphNode<E> node) {
		for (NodeButton button : nodeButtons) {
			// Matches by identity. Returns null for a null node or one not shown since the last
			// update().
			if (button.getNode() == node)
				return button;
		}
		return null;
	}

	/**
	 * Gets the selected node.
	 * 
	 * @return the selected node
	 */
	public GraphNode<E> getSelectedNode() {
		return selected;
	}

	/**
	 * Gets the root node.
	 * 
	 * @return the root node
	 */
	public GraphNode<E> getRoot() {
		return root;
	}

	/**
	 * Checks if a node is enabled.
	 * 
	 * @param node
	 *            the node
	 * @return true, if the node is enabled
	 */
	protected boolean isNodeEnabled(GraphNode<E> node) {
		// Disabled nodes ignore presses and clicks and get the disabled icon.
		return true;
	}

	/**
	 * Sets the selected node.
	 * 
	 * @param node
	 *            the new selected node
	 */
	public void setSelectedNode(GraphNode<E> node) {
		// Selecting the same node again does nothing. The panel is rebuilt before listeners run,
		// so they see the new state.
		if (selected != node) {
			selected = node;
			update();
			notifyListeners();
		}
	}

	/**
	 * Sets the root node.
	 * 
	 * @param root
	 *            the new root node
	 */
	public void setRoot(GraphNode<E> root) {
		// Does not rebuild the panel; update() must be called afterwards.
		this.root = root;
	}

	/**
	 * The content panel of the GraphPanel.
	 */
	private class Content extends JPanel {

		/**
		 * Instantiates a new content panel.
		 */
		public Content() {
			setBackground(new Color(220, 220, 220));
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent event) {
					for (NodeButton b : nodeButtons) {
						// Hit tests use bounds from the last paint. Unpainted buttons have empty
						// bounds and never match.
						if (isNodeEnabled(b.getNode()) && b.getBounds().contains(event.getPoint())) {
							setSelectedNode(b.getNode());
							break;
						}
					}
				}

				@Override
				public void mouseClicked(MouseEvent event) {
					for (NodeButton b : nodeButtons) {
						if (isNodeEnabled(b.getNode()) && b.getBounds().contains(event.getPoint())) {
							onNodeClicked(b.getNode(), event);
							break;
						}
					}
				}
			});
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			Graphics2D g = (Graphics2D) graphics;
			// pad is the gap in pixels and s is the square cell size per node.
			int w = getWidth(), h = getHeight(), pad = 10, s = 48;
			g.setBackground(getBackground());
			g.clearRect(0, 0, w, h);

			int maxDist = 0;
			for (NodeButton button : nodeButtons) {
				GraphNode<E> node = button.getNode();
				maxDist = Math.max(maxDist, button.getDist());
				List<GraphNode<E>> list = nodesPerDist.get(button.getDist());
				// Each row is split into equal slots, with the node centred in its slot. For w=200
				// and 3 nodes, a=60; index 1 gives b=60 and x=10+60+6=76. y for distance 2 is
				// 2*58+10=126.
				float a = (float) (w - pad * 2) / list.size();

				int b = Math.round(list.indexOf(node) * a);
				int x = pad + b + Math.round((a - s) * 0.5f);
				int y = button.getDist() * (s + pad) + pad;
				button.paint(g, x, y, s, s);
			}

			// Total height needed for maxDist+1 rows.
			int y = (maxDist + 1) * (s + pad) + pad;

			// Connections are drawn after every button has been painted, so all centres come from
			// this pass. The selected node's connectors go last so they sit on top.
			NodeButton selectedButton = getButtonFor(selected);
			for (NodeButton button : nodeButtons) {
				if (button != selectedButton)
					button.paintConnections(g, false);
			}
			if (selectedButton != null)
				selectedButton.paintConnections(g, true);

			// Width 1 leaves the width to the viewport. The new height lets the scroll pane scroll
			// vertically.
			if (y != h) {
				setPreferredSize(new Dimension(1, y));
				revalidate();
			}
		}
	}

	/**
	 * A node button which represents one node in the GraphPanel.
	 */
	private class NodeButton {

		/** The node. */
		private GraphNode<E> node;

		/** The node's incoming connections. */
		private List<GraphNode<E>> aggregateIncoming;

		/** The node's outgoing connections. */
		private List<GraphNode<E>> aggregateOutgoing;

		/** The distance. */
		private int dist;

		/** The bounds. */
		private Rectangle bounds;

		/**
		 * Instantiates a new node button.
		 * 
		 * @param node
		 *            the node
		 * @param dist
		 *            the distance
		 */
		public NodeButton(GraphNode<E> node, int dist) {
			this.node = node;
			aggregateIncoming = new ArrayList<GraphNode<E>>();
			aggregateOutgoing = new ArrayList<GraphNode<E>>();
			this.dist = dist;
			// Starts with empty bounds at (-1,-1) until the first paint.
			bounds = new Rectangle(-1, -1, 0, 0);

			accumulateInlinks(node, aggregateIncoming);
			accumulateOutlinks(node, aggregateOutgoing);
		}

		/**
		 * Paint the node.
		 * 
		 * @param g
		 *            the g
		 * @param x
		 *            the x
		 * @param y
		 *            the y
		 * @param w
		 *            the width
		 * @param h
		 *            the height
		 */
		public void paint(Graphics g, int x, int y, int w, int h) {
			// Stored bounds drive both hit tests and connector end points.
			bounds.x = x;
			bounds.y = y;
			bounds.width = w;
			bounds.height = h;

			// Drawing happens at 0,0 in translated space. The icon is drawn at its own size, not
			// scaled to w and h.
			g.translate(x, y);

			int size = Math.min(w, h);
			if (selected == node)
				GuiUtil.drawSelectionRect(g, 0, 0, size, size);

			Icon icon = getIconFor(node, !isNodeEnabled(node));
			if (icon != null)
				icon.paintIcon(GraphPanel.this, g, 0, 0);

			g.translate(-x, -y);
		}

		/**
		 * Paints the connections to other nodes.
		 * 
		 * @param g
		 *            the g
		 * @param selected
		 *            if the node button is selected
		 */
		public void paintConnections(Graphics2D g, boolean selected) {
			// Incoming links are drawn neighbour to this node and outgoing links this node to
			// neighbour, so p2 is always the target. A link listed on both ends is drawn once from
			// each button.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			Point center = getCenter();

			for (GraphNode<E> node : aggregateIncoming) {
				NodeButton button = getButtonFor(node);
				if (button != null)
					drawConnector(g, button.getCenter(), center, selected);
			}

			for (GraphNode<E> node : aggregateOutgoing) {
				NodeButton button = getButtonFor(node);
				if (button != null)
					drawConnector(g, center, button.getCenter(), selected);
			}
		}

		/**
		 * Draws a line between two points.
		 * 
		 * @param g
		 *            the g
		 * @param p1
		 *            the first point
		 * @param p2
		 *            the second point
		 * @param selected
		 *            is selected
		 */
		protected void drawConnector(Graphics2D g, Point p1, Point p2, boolean selected) {
			// Copies so the callers' points are not shifted.
			p1 = new Point(p1);
			p2 = new Point(p2);

			// Each end moves inward by a quarter of the gap, capped at 20 px, so lines stop short
			// of the icons. For p1=(0,0), p2=(100,0): 25 is capped to 20, giving a line from 20 to
			// 80. Fractions are truncated by the compound assignment.
			int deltaX = p1.x - p2.x, deltaY = p1.y - p2.y;
			p2.x += Math.min(20, Math.max(-20, deltaX * 0.25));
			p2.y += Math.min(20, Math.max(-20, deltaY * 0.25));
			p1.x -= Math.min(20, Math.max(-20, deltaX * 0.25));
			p1.y -= Math.min(20, Math.max(-20, deltaY * 0.25));

			Composite oldComposite = g.getComposite();
			// Unselected lines are drawn at 25% opacity, selected ones at 85%.
			if (!selected)
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
			else
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));

			if (selected) {
				AffineTransform oldTransform = g.getTransform();

				g.translate(p2.x, p2.y);
				// atan2 gives the p1-to-p2 direction. Adding a quarter turn points the image's
				// upward side along it.
				g.rotate(Math.PI / 2.0 + Math.atan2(p2.y - p1.y, p2.x - p1.x));

				int iw = arrowHeadI.getWidth(null), ih = arrowHeadI.getHeight(null);
				// The arrow head is scaled to fit 20x20 and centred on p2.
				Dimension d = GraphicsUtil.getProportionalScale(iw, ih, 20, 20);
				iw = d.width;
				ih = d.height;
				g.drawImage(arrowHeadI, -iw / 2, -ih / 2, iw, ih, GraphPanel.this);

				g.setTransform(oldTransform);
			}

			// A 2 px dark line under a 1.5 px white line gives a white line with a faint dark
			// edge.
			g.setColor(new Color(0, 0, 0, 50));
			g.setStroke(new BasicStroke(2));
			g.drawLine(p1.x, p1.y, p2.x, p2.y);
			g.setColor(Color.WHITE);
			g.setStroke(new BasicStroke(1.5f));
			g.drawLine(p1.x, p1.y, p2.x, p2.y);

			g.setComposite(oldComposite);
		}

		/**
		 * Returns the node represented by this node button.
		 * 
		 * @return the node
		 */
		public GraphNode<E> getNode() {
			return node;
		}

		/**
		 * Gets the distance.
		 * 
		 * @return the distance
		 */
		public int getDist() {
			return dist;
		}

		/**
		 * Gets the bounds.
		 * 
		 * @return the bounds
		 */
		public Rectangle getBounds() {
			return bounds;
		}

		/**
		 * Gets the center.
		 * 
		 * @return the center
		 */
		public Point getCenter() {
			// Integer division, so odd sizes round the centre down.
			return new Point(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		}
	}
}
