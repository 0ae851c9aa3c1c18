/*
 * Tests the graph models and views: ScrollingGraphModel keeps points per data set, refuses
 * out-of-order x values, trims ranges and can hold back its change events, and LineGraph and
 * ScrollingGraph paint a flat series in the set's colour. assertDrawn sizes a graph, has it drawn
 * and samples its buffer.
 */
package timon.common.components.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class GraphsTest {

	@Test
	public void modelsKeepValuesPerSetAndTellTheirListeners() {
		// Two data sets; the later setMaxX(250) yields the range 150 to 250, keeping the 100 wide
		// horizontal window given here.
		ScrollingGraphModel<Double> model = new ScrollingGraphModel<Double>(2, 0, 100, 0d, 10d);
		final List<Object> changes = new ArrayList<Object>();
		model.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes.add(e.getSource());
			}
		});
		// Five adds to set 0 plus one to set 1 give six change events, one per add.
		for (int x = 0; x <= 40; x += 10) {
			model.addValue(0, (double) x, 1d);
		}
		model.addValue(1, 5d, 2d);
		assertEquals(6, changes.size());
		try {
			// 35 comes before the last x of 40, so x values within a set must increase.
			model.addValue(0, 35d, 1d);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// While listeners are disabled, the trims and setMaxX fire nothing and the count stays at
		// 6.
		model.disableChangeListeners();
		model.removeValuesBefore(0, 10d);
		model.removeValuesAfter(0, 30d);
		model.setMaxX(250);
		assertEquals(6, changes.size());
		model.enableChangeListeners();
		// Trimming before 10 and after 30 keeps both bounds, 10, 20, 30; removing 20 leaves 10 and
		// 30, and this removal fires the seventh event.
		model.removeValue(0, 20d);
		assertEquals(7, changes.size());

		assertEquals(2, model.getValues(0).size());
		assertEquals(Double.valueOf(10), model.getValues(0).get(0).x);
		assertEquals(Double.valueOf(30), model.getValues(0).get(1).x);
		assertEquals(1, model.getValues(1).size());
		assertEquals(Double.valueOf(150), model.getHorizontalRange().x);
		assertEquals(Double.valueOf(250), model.getHorizontalRange().y);
	}

	private static void assertDrawn(Graph<Double, Double> graph, Color line) {
		graph.setBounds(0, 0, 240, 180);
		// The graph is sized, then the model's onChange is called before the buffer is read.
		graph.getModel().onChange();
		Rectangle r = graph.getForegroundRect();
		int x = r.x + r.width / 2;
		int middle = r.y + r.height / 2;
		// A series at y 50 on a 0 to 100 axis is expected one pixel below the middle of the
		// foreground area, and not at a quarter of its height.
		assertEquals(line.getRGB(), graph.getBuffer().getRGB(x, middle + 1));
		assertNotEquals(line.getRGB(), graph.getBuffer().getRGB(x, r.y + r.height / 4));
	}

	@Test
	public void lineAndScrollingGraphsDrawTheValues() {
		DefaultGraphModel<Double, Double> model = new DefaultGraphModel<Double, Double>(1, 0d, 100d, 0d, 100d);
		model.setColor(0, Color.BLUE);
		model.addValue(0, 0d, 50d);
		model.addValue(0, 100d, 50d);
		assertDrawn(new LineGraph("line", model), Color.BLUE);

		ScrollingGraphModel<Double> scrolling = new ScrollingGraphModel<Double>(1, 0, 100, 0d, 100d);
		scrolling.setColor(0, Color.GREEN);
		scrolling.addValue(0, 0d, 50d);
		scrolling.addValue(0, 100d, 50d);
		assertDrawn(new ScrollingGraph("scrolling", scrolling), Color.GREEN);
	}
}
