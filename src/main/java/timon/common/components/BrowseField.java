package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import timon.common.internal.Icons;

/**
 * <code>BrowseField</code> is composed of a text field and a browse button that is intended to
 * invoke a file choosing dialog to enter a file path into the text field.
 */
public class BrowseField extends JPanel {
    private JTextField textField;
    private JButton button;
    
    public BrowseField() {
        this(new JTextField());
    }
    
    public BrowseField(JTextField textField) {
        this.textField = textField;
        // No action is attached here; callers add one through getButton().
        this.button = new JButton(Icons.get("browseImage"));
        button.setPreferredSize(new Dimension(21, 21));
        
        setLayout(new BorderLayout(2, 2));
        add(textField, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }
    
    public String getText() {
        return textField.getText();
    }
    
    public JButton getButton() {
        return button;
    }
    
    public JTextField getTextField() {
        return textField;
    }
    
    public void setText(String text) {
        textField.setText(text);
    }
    
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        // Also enables or disables the text field and the button.
        GuiUtil.recursiveSetEnabled(this, e);
    }
    
    @Override
    public void setOpaque(boolean o) {
        super.setOpaque(o);
        // The button is null until the constructor assigns it, so a call before that changes only
        // the panel.
        if (button != null) {
            button.setOpaque(o);
        }
    }
}
