/*
 * Lays out a diamond graph, with a linked to b and c and both linked to d, on a panel without
 * icons. It sends mouse events straight to the content component to check selection and click
 * events.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.junit.Test;

import timon.common.collections.GraphNode;

public class GraphPanelTest {

	@Test
	public void nodesAreLaidOutByDistanceAndClicksSelectThem() {
		GraphNode<String> a = new GraphNode<String>("a");
		GraphNode<String> b = new GraphNode<String>("b");
		GraphNode<String> c = new GraphNode<String>("c");
		GraphNode<String> d = new GraphNode<String>("d");
		a.addOutgoingConnection(b);
		a.addOutgoingConnection(c);
		b.addOutgoingConnection(d);
		c.addOutgoingConnection(d);

		final GraphPanel<String> panel = new GraphPanel<String>(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB)) {
			protected Icon getIconFor(GraphNode<String> node, boolean disabled) {
				return null;
			}
		};
		final List<String> events = new ArrayList<String>();
		panel.addListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				events.add("selected " + panel.getSelectedNode().getValue());
			}
		});
		panel.addNodeClickListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent event) {
				events.add("clicked " + ((GraphNode<String>) event.getSource()).getValue());
			}
		});
		panel.setRoot(a);
		panel.update();

		// rows of 48 pixel nodes, 10 apart: a alone, then b and c side by side, then d
		JComponent content = (JComponent) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
		// The size is set by hand because the panel is never shown, and every event follows a
		// paint at that size.
		content.setSize(220, 300);
		// Each entry is x, y and a click count: a count of 1 becomes a press and 2 a click event.
		// The points hit c, d, b and a, then empty space at (10, 290), then d with a double click.
		int[][] clicks = { { 160, 92, 1 }, { 110, 150, 1 }, { 60, 92, 1 }, { 110, 34, 1 }, { 10, 290, 1 }, { 110, 150, 2 } };
		for (int[] p : clicks) {
			content.paint(new BufferedImage(220, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
			int id = p[2] == 1 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_CLICKED;
			content.dispatchEvent(new MouseEvent(content, id, 0, 0, p[0], p[1], p[2], false, MouseEvent.BUTTON1));
		}
		// Pressing empty space and the final click event both leave a selected, and only the click
		// event fires a node click.
		assertSame(a, panel.getSelectedNode());
		assertEquals("[selected c, selected d, selected b, selected a, clicked d]", events.toString());
	}
}
