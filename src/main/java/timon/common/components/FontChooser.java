package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import timon.common.Log;
import timon.common.internal.Text;

/**
 * A single component that provides a GUI for choosing a font.
 * 
 */
public class FontChooser extends JPanel {
	private static final String PREFIX = "components.FontChooser.";

	protected static boolean defaultsInited = false;
	protected static String[] fontFamilies;
	protected static int[] fontStyles;
	protected static int[] defaultSizes;

	private FieldList familyList;
	private FieldList styleList;
	private FieldList sizeList;

	private PreviewPanel previewPanel;
	
	/**
	 * Standard constructor.
	 */
	public FontChooser() {
		// The font list is filled once and shared by every FontChooser through the static fields.
		if (! defaultsInited) {
			initDefaults();
			defaultsInited = true;
		}
		
		createGUI();
	}
	
	/**
	 * Initializes the lists of fonts and default sizes. Components only, please.
	 */
	protected void initDefaults() {
		fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		Arrays.sort(fontFamilies, StringSortedListModel.createComparator());
		// These four values are the only styles offered. They are also the values getSelectedFont
		// parses back.
		fontStyles = new int[] { Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD|Font.ITALIC };
		defaultSizes = new int[] { 6, 8, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 32, 40, 48, 56, 64, 72 };
	}
	
	/**
	 * Creates the GUI. Components only, please!
	 */
	protected void createGUI() {
		familyList = new FieldList(Text.get(PREFIX + "familyLabel")) {
			public Object getValue() {
				return list.getSelectedValue();
			}
		};
		familyList.setListModel(new AbstractListModel() {
			public Object getElementAt(int index) {
				return fontFamilies[index];
			}
			public int getSize() {
				return fontFamilies.length;
			}
		});
		
		styleList = new FieldList(Text.get(PREFIX + "styleLabel")) {
			protected void updateFieldFromListSelection(Object value) {
				// Shows the localized style name in the field instead of the raw style integer.
				super.updateFieldFromListSelection(labelFor(value));
			}
			protected Object labelFor(Object value) {
				if (value == null) return null;
				int i = ((Integer)value).intValue();
				if (i == Font.PLAIN) return Text.get(PREFIX + "style.plain");
				if (i == Font.BOLD) return Text.get(PREFIX + "style.bold");
				if (i == Font.ITALIC) return Text.get(PREFIX + "style.italic");
				if (i == (Font.BOLD | Font.ITALIC)) return Text.get(PREFIX + "style.boldItalic");
				
				// Returned for any int other than the four combinations in fontStyles.
				return "<ERROR>";
			}
			public Object getValue() {
				return list.getSelectedValue();
			}
		};
		styleList.setListModel(new AbstractListModel() {
			public Object getElementAt(int index) {
				return fontStyles[index];
			}
			public int getSize() {
				return fontStyles.length;
			}
		});

		sizeList = new FieldList(Text.get(PREFIX + "sizeLabel")) {
			// Sizes need an exact match. The prefix matching in the base class would select 10
			// when 13 is typed, since both start with "1". With no exact match the selection is
			// cleared and the typed text is used instead.
			protected void selectCorrespondingInList(String text) {
				for (int n=0; n<list.getModel().getSize(); n++) {
					Object object = list.getModel().getElementAt(n);
					if (text.equals(String.valueOf(object))) {
						list.setSelectedValue(object, true);
						return;
					}
				}
				list.clearSelection();
			}
		};
		sizeList.setListModel(new AbstractListModel() {
			public Object getElementAt(int index) {
				return defaultSizes[index];
			}
			public int getSize() {
				return defaultSizes.length;
			}
		});
		
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		// Replaces the BorderLayout with three equal-width columns for family, style and size.
		centerPanel.setLayout(new GridLayout(1, 3, 5, 5));
		centerPanel.add(familyList);
		centerPanel.add(styleList);
		centerPanel.add(sizeList);
		
		previewPanel = new PreviewPanel();
		
		setLayout(new BorderLayout(5, 5));
		add(centerPanel, BorderLayout.CENTER);
		add(previewPanel, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(425, 350));
	}
	
	/**
	 * Method called when the selected font changes. (Override this to listen for changes.)
	 */
	protected void fontChanged() {
		// The preview ignores null, so it keeps showing the last complete font.
		previewPanel.setSelectedFont(getSelectedFont());
	}
	
	/**
	 * Returns the selected font, or <code>null</code> no font can be determined.
	 * 
	 * @return the selected font, or <code>null</code> if none
	 */
	public Font getSelectedFont() {
		// Family and style override getValue to use only the list selection. Size may be typed
		// text, so a non-numeric entry ends in the NumberFormatException below and yields null.
		if ((familyList.getValue() == null) || (styleList.getValue() == null) || (sizeList.getValue() == null)) return null;
		
		String family = String.valueOf(familyList.getValue()); 
		// The style value is the Integer from fontStyles, so String.valueOf and parseInt
		// round-trip it unchanged.
		String style = String.valueOf(styleList.getValue());
		String size = String.valueOf(sizeList.getValue());
		
		try {
			return new Font(family, Integer.parseInt(style), Integer.parseInt(size));
		}
		catch (NumberFormatException nfe) {
			Log.warning(nfe);
			return null;
		}
	}
	
	/**
	 * Sets the selected font. If <code>null</code> is passed, all selections will be turned off.
	 * 
	 * @param font the font to choose
	 */
	public void setSelectedFont(Font font) {
		if (font != null) {
			familyList.setSelectedValue(font.getFamily(), true);
			// The int style and size autobox to Integer, which equals the autoboxed model
			// elements. Each list's selection listener then rewrites its field and restores list
			// preference.
			styleList.setSelectedValue(font.getStyle(), true);
			sizeList.setSelectedValue(font.getSize(), true);
		}
		else {
			familyList.setSelectedValue(null, true);
			styleList.setSelectedValue(null, true);
			sizeList.setSelectedValue(null, true);
		}
		
		// Called even if the listeners already fired, so subclasses are notified when the
		// selection did not change.
		fontChanged();
	}
	
	/* ********************************************************************* */

	/**
	 * A component for selecting items in a list via a directly-entry text field.
	 * Whenever the input changes (i.e. the list value), the list is scrolled
	 * to the value nearest the typed value. Also, whenever the user selects an
	 * item in the list, the field is changed to have that value.
	 */
	private class FieldList extends JPanel {
		protected DirectTextField field;
		protected JList list;

		/**
		 * Counts handlers currently running. Setting the field from the list, or the list from the
		 * field, would otherwise fire the other listener and loop back.
		 */
		private int disableSelectionListeners;
		private boolean fieldPreference;
		
		/**
		 * Standard constructor.
		 * 
		 * @param label the label shown above the direct-entry text field
		 */
		public FieldList(String label) {
			JLabel topLabel = new JLabel(label);
			field = createField();
			list = createList();
			
			field.addTextChangeListener(new TextChangeListener() {
				public void textChanged(Object source, String newText) {
					if (disableSelectionListeners == 0) {
						disableSelectionListeners ++;
						// Typed text takes precedence, so getValue returns it even when it matches
						// no list entry, for example a size of 13.
						fieldPreference = true;

						selectCorrespondingInList(newText);
						FontChooser.this.fontChanged();
						
						disableSelectionListeners --;
					}
				}
			});
			list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (disableSelectionListeners == 0) {
						disableSelectionListeners ++;
						fieldPreference = false;
						updateFieldFromListSelection(list.getSelectedValue());
						FontChooser.this.fontChanged();
						disableSelectionListeners --;
					}
				}
			});
			
			JPanel topPanel = new JPanel(new GridLayout(-1, 1, 5, 5));
			topPanel.add(topLabel);
			topPanel.add(field);
			
			setLayout(new BorderLayout(5, 5));
			add(topPanel, BorderLayout.NORTH);
			add(new JScrollPane(list), BorderLayout.CENTER);
		}
		
		/**
		 * Creates the field. The default implementation creates a basic direct-entry text field.
		 * 
		 * @return the text field
		 */
		protected DirectTextField createField() {
			DirectTextField field = new DirectTextField();
			
			return field;
		}
		
		/**
		 * Creates the list. The default implementation creates a list with a single selection model,
		 * and a cell renderer that renders the result of labelFor() for each value.
		 * 
		 * @return the list
		 */
		protected JList createList() {
			JList list = new JList();
			
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.setCellRenderer(new DefaultListCellRenderer() {
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					return super.getListCellRendererComponent(list, labelFor(value), index, isSelected, cellHasFocus);
				}
			});
			
			return list;
		}
		
		/**
		 * Selects the value from the <code>list</code> that best matches the passed in <code>text</code>.
		 * 
		 * @param text the text to find a best match for in the list
		 */
		protected void selectCorrespondingInList(String text) {
			// Only a strictly better match replaces the current one, so ties keep the earliest
			// row. Empty text matches nothing and clears the selection.
			int bestRow = -1;
			int bestValue = 0;
			for (int n=0; n<list.getModel().getSize(); n++) {
				Object object = list.getModel().getElementAt(n);
				int match = match(text, String.valueOf(labelFor(object)));
				if (match > bestValue) {
					bestRow = n;
					bestValue = match;
				}
			}
			
			if (bestRow >= 0) {
				list.setSelectedIndex(bestRow);
				// getCellBounds can return null, so scrolling happens only when bounds exist.
				Rectangle cellBounds = list.getCellBounds(bestRow, bestRow);
				if (cellBounds != null) list.scrollRectToVisible(cellBounds);
			}
			else list.clearSelection();
		}
		
		/**
		 * Updates the field based on the newly selected cell in the list.
		 * 
		 * @param object the newly selected object
		 */
		protected void updateFieldFromListSelection(Object object) {
			field.setText(""+object);
		}
		
		/**
		 * Finds the extent to which the two strings match, starting from the beginning of the string.
		 * 
		 * @param prefix the prefix string to match
		 * @param text the text to find a matching
		 * @return the extent to which the <code>prefix</code> matches the <code>text</code>
		 */
		protected int match(String prefix, String text) {
			int n = 0;
			for (n=0; n<Math.min(prefix.length(), text.length()); n++) {
				if (Character.toLowerCase(prefix.charAt(n)) != Character.toLowerCase(text.charAt(n))) return n;
			}
			
			return n;
		}
		
		/**
		 * Determines the object that is to be matched for the passed in value. The default implementation
		 * just returns the value. Overriding implementations might return objects that have nicer string
		 * represenations.
		 * 
		 * @param value the object to find a representative label for
		 * @return the representative label object
		 */
		protected Object labelFor(Object value) {
			return value;
		}
		
		/**
		 * Returns the value of this list; this is either the value in the field or the selected value in the list.
		 * 
		 * @return the value
		 */
		public Object getValue() {
			// Trimmed so that surrounding spaces do not break parseInt in getSelectedFont.
			if (fieldPreference) return field.getText().trim();
			else return (list.getSelectedValue());
		}
		
		/**
		 * Sets the list model for this list-field pairing.
		 * 
		 * @param model the model
		 */
		public void setListModel(ListModel model) {
			list.setModel(model);
		}
		
		/**
		 * Sets the selected value of the list.
		 * 
		 * @param value the value
		 * @param autoscroll set to <code>true</code> to scroll to the value
		 */
		public void setSelectedValue(Object value, boolean autoscroll) {
			list.setSelectedValue(value, autoscroll);
		}
	}
	
	private class PreviewPanel extends JPanel {
		private JLabel label = new JLabel("abcABC123");
		
		public PreviewPanel() {
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setVerticalAlignment(SwingConstants.CENTER);
			setBorder(new TitledBorder(Text.get(PREFIX + "previewLabel")));
			setLayout(new BorderLayout());
			add(label, BorderLayout.CENTER);
			setPreferredSize(new Dimension(100, 100));
		}
		
		public void setSelectedFont(Font font) {
			// A null font leaves the label's current font in place.
			if (font != null) label.setFont(font);
		}
	}
}
