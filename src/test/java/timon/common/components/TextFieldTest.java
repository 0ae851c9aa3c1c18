/*
 * Tests the text components: TTextField's length limit on typing, setText and document swaps,
 * TTextArea's undo and redo actions, the right-click edit menu on both, DirectTextField's change
 * events when a listener rewrites the text, and NumberField's refusal of non-numeric input.
 */
package timon.common.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.junit.Test;

public class TextFieldTest {

	@Test
	public void maxLengthLimitsTypedAndSetText() {
		TTextField field = new TTextField("hello");
		assertEquals("hello", field.getText());

		field.setText("");
		// The limit is set on an empty field, and both typed and set text are cut to 3 characters.
		field.setMaxLength(3);
		field.replaceSelection("abcdef");
		assertEquals("abc", field.getText());
		field.setText("uvwxyz");
		assertEquals("uvw", field.getText());
		// Selecting "v" and replacing it with "123" leaves room for only 3 - 2 = 1 new character,
		// so "1" goes in and "u1w" results.
		field.select(1, 2);
		field.replaceSelection("123");
		assertEquals("u1w", field.getText());

		// Swapping documents back and forth, and onto a fresh PlainDocument, must keep the limit
		// working.
		Document first = field.getDocument();
		Document second = new PlainDocument();
		field.setDocument(second);
		field.setDocument(first);
		field.setDocument(second);
		field.setText("abcdef");
		assertEquals("abc", field.getText());
	}

	@Test
	public void textAreaFromStringUndoesAndRedoes() {
		TTextArea area = new TTextArea("x");
		assertTrue(area.isUndoEnabled());
		area.append("yz");
		// The actions are looked up by name in the action map and take a null event; one undo
		// takes back only the append.
		area.getActionMap().get("undo").actionPerformed(null);
		assertEquals("x", area.getText());
		area.getActionMap().get("redo").actionPerformed(null);
		assertEquals("xyz", area.getText());
	}

	@Test
	public void rightClickShowsTheEditMenu() throws Exception {
		for (final JComponent text : new JComponent[] { new TTextField("abc"), new TTextArea("abc") }) {
			final List<String> items = new ArrayList<String>();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JFrame frame = new JFrame();
					frame.add(text);
					frame.pack();
					frame.setVisible(true);
					// The event is a single MOUSE_CLICKED with BUTTON3 and popupTrigger false, so
					// the menu has to open on the button itself rather than on isPopupTrigger.
					text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON3));
					// The open popup is read from the menu selection manager's path, whose first
					// element is the popup.
					MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
					JPopupMenu popup = (JPopupMenu) path[0];
					for (MenuElement element : popup.getSubElements()) {
						items.add(((JMenuItem) element).getText());
					}
					// Hiding the popup and disposing the frame within the same task leaves the
					// next component in the loop a clean start.
					popup.setVisible(false);
					frame.dispose();
				}
			});
			assertEquals("[Undo, Redo, Cut, Copy, Paste, Select All]", items.toString());
		}
	}

	@Test
	public void directFieldTellsEachChangeAndLetsListenersSetTheText() {
		final DirectTextField field = new DirectTextField();
		final List<String> heard = new ArrayList<String>();
		// When the text holds capitals, the listener calls setText from inside the notification,
		// which fires the listener again.
		field.addTextChangeListener(new TextChangeListener() {
			public void textChanged(Object source, String text) {
				heard.add(text);
				if (!text.equals(text.toLowerCase())) {
					field.setText(text.toLowerCase());
				}
			}
		});
		field.replaceSelection("a");
		field.setCaretPosition(1);
		// Typing "B" after "a" reports "aB", the listener rewrites it to "ab", which reports "ab";
		// the cut below removes "b" and reports "a", giving [a, aB, ab, a].
		field.replaceSelection("B");
		assertEquals("ab", field.getText());
		field.setCaretPosition(2);
		// Caret at 2 then moved to 1 selects the range 1 to 2, the "b".
		field.moveCaretPosition(1);
		field.cut();
		assertEquals("a", field.getText());
		assertEquals("[a, aB, ab, a]", heard.toString());
	}

	@Test
	public void numberFieldPassesOnlyNumbers() {
		NumberField field = new NumberField() {
		};
		final List<String> heard = new ArrayList<String>();
		field.addTextChangeListener(new TextChangeListener() {
			public void textChanged(Object source, String text) {
				heard.add(text);
			}
		});
		field.replaceSelection("12");
		field.setCaretPosition(2);
		// Appending "a" to "12" is refused: no event is heard and the foreground turns red.
		field.replaceSelection("a");
		assertEquals("[12]", heard.toString());
		assertEquals(Color.RED, field.getForeground());
		// Setting the same text "12" still fires an event and brings back the foreground from
		// UIManager's TextField.foreground.
		field.setText("12");
		assertEquals(UIManager.getColor("TextField.foreground"), field.getForeground());
		assertEquals("[12, 12]", heard.toString());
	}
}
