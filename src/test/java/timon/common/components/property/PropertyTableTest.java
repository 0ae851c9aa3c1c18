/*
 * Tests PropertyPanel's table over a PropertyModel with three plain properties and a collapsible
 * "look" group, holding Boolean, Color and a String under Boolean.class. Before each test, setUp
 * builds a fresh model whose listener records "name=value". type edits column 1 and commits with
 * Enter, clickLabel presses inside column 0 to toggle a group, render returns the component the
 * value column would paint, and chooseColour drives the modal colour dialog.
 */
package timon.common.components.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import timon.common.components.SwingTestUtil;

public class PropertyTableTest {

	private PropertyModel model;
	private PropertyTable table;
	/**
	 * JUnit makes a new instance per test, so each test starts with an empty list.
	 */
	private List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		model = new PropertyModel();
		model.addProperty("count", "Count", 1, Integer.class);
		model.addProperty("ratio", "Ratio", 1f, Float.class);
		model.addProperty("name", "Name", "a", String.class);
		model.addGroup("look", "Look");
		model.addToGroup("look", "bold", "Bold", Boolean.FALSE, Boolean.class);
		model.addToGroup("look", "color", "Colour", Color.BLACK, Color.class);
		model.addToGroup("look", "flag", "Flag", "yes", Boolean.class);
		model.addPropertyListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event.getPropertyName() + "=" + event.getNewValue());
			}
		});
		PropertyPanel panel = new PropertyPanel();
		panel.setModel(model);
		table = panel.getPropertyTable();
	}

	private void type(int row, String text) {
		assertTrue(table.editCellAt(row, 1));
		JTextField field = (JTextField) table.getEditorComponent();
		field.setText(text);
		// postActionEvent stands for Enter and commits the edit.
		field.postActionEvent();
	}

	private void clickLabel(int row) {
		Rectangle cell = table.getCellRect(row, 0, false);
		// The press lands 2 px inside the row's label cell, which toggles a group row.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
	}

	private Component render(int row) {
		return table.prepareRenderer(table.getCellRenderer(row, 1), row, 1);
	}

	@Test
	public void editingStoresTypedValuesAndTellsTheListeners() {
		type(0, "42");
		assertEquals(Integer.valueOf(42), model.getProperty("count").getValue());
		type(1, "2.5");
		assertEquals(Float.valueOf(2.5f), model.getProperty("ratio").getValue());
		type(2, "b");
		assertEquals("b", model.getProperty("name").getValue());
		assertFalse(table.isEditing());
		assertEquals("[count=42, ratio=2.5, name=b]", events.toString());

		// Row 3 is the group; opening it adds bold, color and flag, taking 4 rows to 7, with bold
		// at 4, color at 5 and flag at 6.
		clickLabel(3);
		assertEquals(7, table.getRowCount());
		// flag holds "yes" under Boolean.class and is expected to show an unticked box.
		assertFalse(((JCheckBox) render(6)).isSelected());
		assertFalse(((JCheckBox) render(4)).isSelected());
		assertTrue(table.editCellAt(4, 1));
		((JCheckBox) table.getEditorComponent()).doClick();
		assertEquals(Boolean.TRUE, model.getGroup("look").getProperty("bold").getValue());
		assertTrue(((JCheckBox) render(4)).isSelected());
		clickLabel(3);
		assertEquals(4, table.getRowCount());
		// addToGroup returns the new property, whose id is the one passed in.
		assertEquals("size", model.addToGroup("look", "size", "Size", 9, Integer.class).getId());
	}

	@Test
	public void textThatDoesNotParseIsRefused() {
		// "abc" is no Integer, so the editor stays open and the value stays 1; the edit must be
		// cancelled before the next row can be edited.
		type(0, "abc");
		assertTrue(table.isEditing());
		assertEquals(Integer.valueOf(1), model.getProperty("count").getValue());
		table.getCellEditor().cancelCellEditing();
		type(1, "2,5x");
		assertTrue(table.isEditing());
		assertEquals(Float.valueOf(1f), model.getProperty("ratio").getValue());
		// Refused input fires no events at all.
		assertEquals("[]", events.toString());
	}

	private void chooseColour(final String button, final boolean pick) throws Exception {
		assertTrue(table.editCellAt(5, 1));
		final JButton editor = (JButton) table.getEditorComponent();
		// The click is queued with invokeLater because it opens a modal dialog, which would block
		// a call that waits for it to finish.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editor.doClick();
			}
		});
		// showing polls every 25 ms, up to 200 times, for a JDialog that is showing.
		final JDialog dialog = SwingTestUtil.showing(JDialog.class);
		if (pick) {
			SwingTestUtil.onEdt(new Runnable() {
				public void run() {
					// The press goes to the dialog's component whose class is ColorField, at (5,
					// 5).
					Component field = SwingTestUtil.find(dialog, "ColorField");
					field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
				}
			});
		}
		SwingTestUtil.click(dialog, button);
		// Closing the dialog ends the edit on the event thread, so the test polls up to 100 times
		// at 50 ms before checking.
		for (int n = 0; n < 100 && table.isEditing(); n++) {
			Thread.sleep(50);
		}
		assertFalse(table.isEditing());
	}

	@Test
	public void colourShowsItsSwatchAndIsChosenWithTheColourChooser() throws Exception {
		// The group must be open for row 5 to be the colour, whose swatch is the rendered
		// background.
		clickLabel(3);
		PropertyModel look = model.getGroup("look");
		assertEquals(Color.BLACK, render(5).getBackground());

		chooseColour("Cancel", true);
		assertEquals(Color.BLACK, look.getProperty("color").getValue());

		chooseColour("OK", true);
		Color chosen = (Color) look.getProperty("color").getValue();
		assertNotEquals(Color.BLACK, chosen);
		// The colour picked at (5, 5) of ColorField is expected to be mostly red.
		assertTrue(chosen.getRed() > 200);
		assertEquals(chosen, render(5).getBackground());
	}
}
