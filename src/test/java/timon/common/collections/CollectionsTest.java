/*
 * Tests the package's collection types on small hand-built data: a tree, a cycle of three graph
 * nodes, a map filtered by a key list, a typed map, a rectangle tree, tuples and a transferable.
 * Each test checks both the returned values and the effects left on the backing objects.
 */
package timon.common.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import timon.common.transferable.TransferableObject;

public class CollectionsTest {

	@Test
	public void treeNodeIteratesSortsAndFinds() {
		BasicTreeNode<Integer> root = new BasicTreeNode<Integer>(1);
		BasicTreeNode<Integer> seven = new BasicTreeNode<Integer>(7);
		seven.addChild(new BasicTreeNode<Integer>(9));
		seven.addChild(new BasicTreeNode<Integer>(8));
		root.addChild(seven);
		root.addChild(new BasicTreeNode<Integer>(3));

		List<Integer> values = new ArrayList<Integer>();
		for (Iterator<Integer> it = root.getTreeValueIterator(); it.hasNext();) {
			values.add(it.next());
		}
		// Iteration is depth first, with each parent before its children in insertion order: 1,
		// then 7 with 9 and 8, then 3.
		assertEquals("[1, 7, 9, 8, 3]", values.toString());

		root.sortChildren(new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return (Integer) o1 - (Integer) o2;
			}
		});
		values.clear();
		for (Iterator<Integer> it = root.getTreeValueIterator(); it.hasNext();) {
			values.add(it.next());
		}
		assertEquals("[1, 3, 7, 8, 9]", values.toString());
		assertTrue(root.contains(values.get(4)));
		assertFalse(root.contains(Integer.valueOf(1000)));
	}

	@Test
	public void graphNodesConnectBothEndsFindCyclesAndDelete() {
		GraphNode<String> a = new GraphNode<String>("a");
		GraphNode<String> b = new GraphNode<String>("b");
		GraphNode<String> c = new GraphNode<String>("c");
		final List<String> events = new ArrayList<String>();
		b.addPropertyListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event.getPropertyName());
			}
		});
		a.addOutgoingConnection(b);
		b.addOutgoingConnection(c);
		c.addOutgoingConnection(a);
		assertTrue(b.getIncomingConnections().contains(a));
		assertTrue(a.getIncomingConnections().contains(c));
		// a, b and c form the cycle a to b to c to a, so findAll must stop after reaching exactly
		// these three nodes.
		assertEquals(3, a.findAll().size());
		assertTrue(a.contains("c"));
		assertFalse(a.contains("x"));
		assertFalse(a.isMarked());

		// Deleting b returns three nodes and cuts both of its links: a loses its outgoing link and
		// c its incoming one, while the link from c to a stays.
		assertEquals(3, b.delete().size());
		assertTrue(a.getOutgoingConnections().isEmpty());
		assertTrue(c.getIncomingConnections().isEmpty());
		assertEquals(Arrays.asList(c), a.getIncomingConnections());
		assertEquals("[incomingAdded, outgoingAdded, incomingRemoved, outgoingRemoved]", events.toString());
	}

	@Test
	public void filteredMapShowsOnlyValidKeys() {
		Map<String, Integer> all = new HashMap<String, Integer>();
		all.put("a", 1);
		all.put("b", 2);
		all.put("c", 3);
		FilteredMap<String, Integer> map = new FilteredMap<String, Integer>(all, Arrays.asList("a", "b", "z"));
		// Only a and b are in both the map and the key list; z is listed but absent, so the size
		// is 2.
		assertEquals(2, map.size());
		assertFalse(map.containsKey("z"));
		assertEquals(2, map.keySet().size());
		assertNull(map.get("c"));
		assertNull(map.remove("c"));
		assertEquals(Integer.valueOf(3), all.get("c"));
		assertEquals(2, map.entrySet().size());
		// A put through the view adds c to the visible keys. Removing c takes it out again, so a
		// later put to the backing map alone does not make it visible.
		map.put("c", 4);
		assertEquals(Integer.valueOf(4), map.get("c"));
		assertEquals(Integer.valueOf(4), map.remove("c"));
		all.put("c", 5);
		assertFalse(map.containsKey("c"));
		// clear empties the view, while the backing map keeps all three entries.
		map.clear();
		assertTrue(map.isEmpty());
		assertEquals(3, all.size());
	}

	@Test
	public void typedValuesKeepTheirType() {
		TypedMap map = new TypedMap();
		map.put(new Typed("ratio", Float.class, 1f));
		map.put(new Typed("big", Long.class, 1L));
		map.put(new Typed("count", Integer.class, 2));
		// An Integer set on a Float or a Long entry is converted to that entry's class, as the
		// float and long getters show.
		map.setValue("ratio", 3);
		map.setValue("big", 4);
		assertEquals(3f, map.getFloatValue("ratio", 0f), 0);
		assertEquals(4L, map.getLongValue("big", 0L));
		assertEquals(9, map.getIntValue("ratio", 9));
		assertEquals("x", map.getStringValue("missing", "x"));
		try {
			// A string that cannot become an Integer is refused with an exception, and the old
			// value 2 stays.
			map.setValue("count", "three");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(2, map.getIntValue("count", 0));
		map.setValue("free", "anything");
		assertEquals(Object.class, map.get("free").getBaseClass());
	}

	@Test
	public void rTreeFindsValuesAfterSplits() {
		RPlusTree tree = new RPlusTree();
		// Twelve 10x10 cells on a 4 by 3 grid: cell n sits at column n % 4 and row n / 4, so cell
		// 6 is at (20, 10).
		for (int n = 0; n < 12; n++) {
			tree.add(new Rectangle((n % 4) * 10, (n / 4) * 10, 10, 10), "cell" + n);
		}
		for (int n = 0; n < 12; n++) {
			assertEquals("cell" + n, tree.getValue((n % 4) * 10 + 5, (n / 4) * 10 + 5));
		}
		// (15, 25) falls in column 1 and row 2, which is cell 9 at (10, 20).
		assertEquals(new Rectangle(10, 20, 10, 10), tree.getRectangle(15, 25));
		assertNull(tree.getValue(100, 100));

		// The first box over a point may hold nothing there; a box grown further down grows its parents
		assertEquals("box4", tree(50, 20, 30, 10, 90, 0, 30, 10, 30, 40, 10, 30, 60, 90, 30, 10, 90, 20, 10, 20).getValue(90, 20));
		// (80, 10) lies on the right edge of box2 and inside box6, so box6 as the answer means a
		// box does not include its right edge.
		assertEquals("box6", tree(0, 90, 20, 10, 0, 60, 30, 30, 60, 0, 20, 20, 10, 80, 10, 10, 90, 40, 20, 20,
				60, 20, 10, 30, 60, 10, 30, 20).getValue(80, 10));
	}

	/**
	 * Reads the numbers in groups of four (x, y, width, height) and names each value box plus its
	 * group index, so the fifth group becomes box4.
	 */
	private static RPlusTree tree(int... boxes) {
		RPlusTree tree = new RPlusTree();
		for (int n = 0; n < boxes.length; n += 4) {
			tree.add(new Rectangle(boxes[n], boxes[n + 1], boxes[n + 2], boxes[n + 3]), "box" + n / 4);
		}
		return tree;
	}

	@Test
	public void tuplesWithEqualValuesAreEqualKeys() {
		Set<Tuple2<String, Integer>> set = new HashSet<Tuple2<String, Integer>>();
		set.add(new Tuple2<String, Integer>("a", 1));
		// A new tuple with equal parts must match the stored one, so equality and hashing must
		// cover both values.
		assertTrue(set.contains(new Tuple2<String, Integer>("a", 1)));
		assertFalse(set.contains(new Tuple2<String, Integer>("a", 2)));
	}

	@Test
	public void transferableObjectCarriesItsPayload() throws Exception {
		List<String> payload = new ArrayList<String>();
		TransferableObject transferable = new TransferableObject(payload);
		assertTrue(transferable.isDataFlavorSupported(TransferableObject.createDataFlavor(ArrayList.class)));
		assertFalse(transferable.isDataFlavorSupported(TransferableObject.createDataFlavor(String.class)));
		// isOk accepts the flavor for the interface List, which the ArrayList payload implements.
		assertTrue(TransferableObject.isOk(List.class, transferable.getTransferDataFlavors()[0]));
		assertEquals(payload, transferable.getTransferData(TransferableObject.createDataFlavor(ArrayList.class)));
		try {
			transferable.getTransferData(TransferableObject.createDataFlavor(String.class));
			fail();
		} catch (UnsupportedFlavorException expected) {
		}
	}
}
