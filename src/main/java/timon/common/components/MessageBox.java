/*
 * Builds a dialog that shows a message above a column of large described option buttons and a
 * right-aligned row of plain buttons, then returns the index of the one pressed. Options and plain
 * buttons share one index sequence in the order they are added. In main, three options get 0 to 2
 * and five buttons get 3 to 7. Every press goes through buttonPressed, which stores selectedOption
 * and notifies the registered listeners. showMessage adds a listener that hides the modal dialog,
 * which ends its blocking wait and returns the stored index, or -1 if the window was closed
 * without a press.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MessageBox {

	/**
	 * Demo that sets a look and feel, fills a box with three described options and five plain
	 * buttons, and prints the index returned by showMessage.
	 */
	public static void main(String[] args) {
		try {
			GuiUtil.setSkin("timon.plaf.platinum.PlatinumLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MessageBox mb = new MessageBox("title TeSt", "mnefds dsk nsajd sdhasjd hask ajdska jdklasdj askl djaskldjaskl jaskldjs kldjaskldj askldj askljd askljdkl asjdklasj dklasj d asklj daskl djkldasj kldasj kldasjkldasjdkl asjdklas jdklasjdaskldj askldjasklj daskldjaskl djaskldj lajskldjskl dj");
		for(int n = 0; n < 3; n++) {
			String dp = "Desciption " + n + " ";
			String d = "";
			for(int x = 0; x < (n + 3) * 5; x++) {
				d += dp;
			}
			
			mb.addOption("Option " + n, d);
		}
		for(int n = 0; n < 5; n++) {
			String dp = "Desciption " + n + " ";
			String d = "";
			for(int x = 0; x < n * 5; x++) {
				d += dp;
			}
			
			mb.addButton("Button " + n, d);
		}
		
		System.out.println("Selected Option = " + mb.showMessage());
	}
	
	/**
	 * Holds the option column above the plain button row. Each sub-panel stays hidden until its
	 * first item is added, so an unused section takes no space.
	 */
	private class OptionPanel extends JPanel {
		private List<String> options;
		private List<String> descriptions;
		private JPanel optionPanel;
		private JPanel buttonPanel;
		private LayoutManager layout;
		
		public OptionPanel(boolean makeButtonsEqualSize) {
			options = new ArrayList<String>();
			descriptions = new ArrayList<String>();
			optionPanel = new JPanel();
			
			// Caps the option column at 600 pixels wide while leaving its height effectively
			// unbounded.
			optionPanel.setMaximumSize(new Dimension(600, 9999));
			optionPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
			optionPanel.setVisible(false);
			
			// The grid has one column whose row count follows the component count, so every option
			// gets the same size with 5 pixel gaps. The box layout stacks options at their own
			// sizes instead.
			if(makeButtonsEqualSize) {
				layout = new GridLayout(-1, 1, 5, 5);
			} else {
				layout = new BoxLayout(optionPanel, BoxLayout.Y_AXIS);
			}
			
			optionPanel.setLayout(layout);
		
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttonPanel.setVisible(false);
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			add(optionPanel);
			add(buttonPanel);
		}
		
		public void addButton(String option, String description) {
			addOption2(option, description, true);
		}
		
		public void addOption(String option, String description) {
			addOption2(option, description, false);
		}
		
		public void addOption2(String option, String description, boolean asButton) {
			// Read before the add, so the first item gets 0. The count covers both options and
			// plain buttons, which is why their indices never collide.
			final int index = options.size();
			
			// Blank text replaces null so the HTML label and tooltip never show the word null.
			if(option == null) {
				option = "";
			}
			
			if(description == null) {
				description = "";
			}
			
			options.add(option);
			descriptions.add(description);
			
			JButton button;
			
			if(asButton) {
				button = new JButton(option);
				button.setToolTipText(description);
			} else {
				// HTML label with the option in bold over its description, wrapped to the width
				// from getButtonWidth() at the moment of adding, so later width changes do not
				// touch existing options.
				button = new JButton("<html><b>" + option + "</b><br><br><div style='width: " + getButtonWidth() + "'>" + description + "</p></html>") {
					public void paint(Graphics graphics) {
						Graphics2D g = (Graphics2D) graphics;
						
						int w = getWidth();
						int h = getHeight();
						
						// The button is non-opaque with a transparent background, so the area is
						// cleared to the parent's color before the frame is drawn.
						g.setBackground(getParent().getBackground());
						g.clearRect(0, 0, w, h);
						
						if(!model.isRollover()) {
							// selection rect
							Color c1 = new Color(240, 240, 240, 127);
							Color c2 = new Color(127, 127, 127, 127);	
							GuiUtil.drawSelectionRect(g, 0, 0, w, h, c1, c2);
						} else {
							GuiUtil.drawGradientSelectionRect(g, 0, 0, w, h);
						}
						
						// While pressed, the content shifts one pixel down and right to look
						// pushed in; the translate is undone afterwards so the shared Graphics is
						// left as it was found.
						if(model.isArmed()) {
							g.translate(1, 1);
						}
						
						super.paint(g);
						
						if(model.isArmed()) {
							g.translate(-1, -1);
						}
					}
				};
				
				button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				button.setBorder(new EmptyBorder(5, 5, 5, 5));
				button.setOpaque(false);
				button.setBackground(new Color(0, 0, 0, 0));
			}
			
			// The final index is captured, so each button reports its own position no matter when
			// it is clicked.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					buttonPressed(index);
				}
			});
			
			if(asButton) {
				buttonPanel.setVisible(true);
				buttonPanel.add(button);
			} else {
				optionPanel.setVisible(true);
				
				// Struts go only between options and only for the box layout, because the grid
				// already has 5 pixel gaps.
				if(index > 0) {
					if(layout instanceof BoxLayout) {
						optionPanel.add(Box.createVerticalStrut(5));
					}
				}

				button.setMinimumSize(new Dimension(getButtonWidth(), 1));
				optionPanel.add(button);
			}
		}
		
		/**
		 * Counts components in the option column. With the box layout, n options also add n-1
		 * struts, but the result is still 0 exactly when no option exists.
		 */
		public int getNonButtonOptionCount() {
			return optionPanel.getComponentCount();
		}
		
		public void setButtonsCentered(boolean centered) {
			FlowLayout layout = (FlowLayout) buttonPanel.getLayout();
			layout.setAlignment(centered ? FlowLayout.CENTER : FlowLayout.RIGHT);
			// Revalidates so the new alignment takes effect on a panel that is already shown.
			validate();
		}
	}
	
	/**
	 * Selects an index from code exactly as a click would. While showMessage is open, this also
	 * closes the dialog.
	 */
	public void fireButtonPress(int index) {
		buttonPressed(index);
	}

	public int showMessage() {
		return showMessage(null);
	}
	
	/**
	 * The owner is the frame that contains the component. With null, the dialog has no owner and
	 * setLocationRelativeTo centers it on the screen.
	 */
	public int showMessage(Component component) {
		JDialog dialog;
		
		if(component != null) {
			dialog = new JDialog(JOptionPane.getFrameForComponent(component));
		} else {
			dialog = new JDialog();
		}
		
		ActionListener closer = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		};
		// Registered before the reset and the show, so any press made while the dialog is open
		// both records the index and hides the dialog.
		addActionListener(closer);
		selectedOption = -1;

		// With no described options, the plain buttons are centered instead of right-aligned.
		optionPanel.setButtonsCentered(optionPanel.getNonButtonOptionCount() == 0);
		
		dialog.add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(component);
		dialog.setTitle(title);
		dialog.setResizable(false);
		dialog.setModal(true);
		// Blocks because the dialog is modal, until the closer hides it or the user closes the
		// window. The dialog is then disposed and the closer removed, so repeated calls do not
		// pile up listeners.
		dialog.setVisible(true);
		dialog.dispose();
		removeActionListener(closer);

		return selectedOption;
	}
	
	/**
	 * The index is stored before listeners run, so any listener, and showMessage after it returns,
	 * sees the new value.
	 */
	protected void buttonPressed(int index) {
		selectedOption = index;
		notifyListeners(index);
	}
	
	protected int selectedOption;
	protected List<ActionListener> listeners;
	
	private String title;
	private int optionButtonWidth;
	private JPanel panel;
	private OptionPanel optionPanel;
	
	public MessageBox() {
		this(null);
	}
	
	public MessageBox(String title) {
		this(title, null);
	}
	
	/**
	 * A JComponent message goes straight into the center. Any other non-null message is shown
	 * through toString as HTML wrapped at the button width. A null title leaves the title null.
	 */
	public MessageBox(String title, Object message) {
		if(title != null) {
			this.title = title;
		}
		
		selectedOption = -1;
		
		listeners = new ArrayList<ActionListener>();
		
		// Set before the message label is built, because that label reads its wrap width from this
		// field.
		optionButtonWidth = 400;
		
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		if(message instanceof JComponent) {
			panel.add((JComponent) message);
		} else {
			if(message != null) {
				JLabel label = new JLabel("<html><div style='width: " + getButtonWidth() + "'>" + message.toString() + "</div></html>");
				JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
				labelPanel.setBackground(new Color(240, 240, 240));
				labelPanel.add(label);
				
				JPanel labelPanel2 = new JPanel(new BorderLayout());
				labelPanel2.setBorder(new EmptyBorder(10, 10, 5, 10));
				labelPanel2.add(labelPanel, BorderLayout.CENTER);
				
				panel.add(labelPanel2, BorderLayout.CENTER);
			}
		}
		
		createOptionPanel();
	}
	
	/**
	 * Always uses the equal-size grid layout. It is protected, so subclasses can supply a
	 * different option panel.
	 */
	protected void createOptionPanel() {
		optionPanel = new OptionPanel(true);
		panel.add(optionPanel, BorderLayout.SOUTH);
	}
	
	public void addOption(String option, String description) {
		optionPanel.addOption(option, description);
	}
	
	public void addButton(String option, String description) {
		optionPanel.addButton(option, description);
	}
	
	public void addActionListener(ActionListener al) {
		listeners.add(al);
	}
	
	public void removeActionListener(ActionListener al) {
		listeners.remove(al);
	}
	
	/**
	 * Listeners are copied to an array first, so a listener may add or remove listeners during
	 * dispatch. The event's id carries the chosen index.
	 */
	public void notifyListeners(int selectedIndex) {
		ActionEvent event = new ActionEvent(this, selectedIndex, "buttonPressed");

		ActionListener[] l = new ActionListener[listeners.size()];
		listeners.toArray(l);
		
		for(ActionListener al : l) {
			al.actionPerformed(event);
		}
	}
	
	public int getButtonWidth() {
		return optionButtonWidth;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setButtonWidth(int buttonWidth) {
		this.optionButtonWidth = buttonWidth;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Replaces the option panel with an empty one, so later options and buttons are numbered from
	 * 0 again.
	 */
	public void removeAllOptions() {
		if(optionPanel != null) {
			panel.remove(optionPanel);
		}
		
		createOptionPanel();
	}
}
