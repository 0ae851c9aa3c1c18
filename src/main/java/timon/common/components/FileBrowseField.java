/*
 * Pairs a label with a read-only path field whose button opens a DirectoryChooser. Confirming a
 * folder writes its absolute path into the field and notifies registered action listeners, so the
 * path changes only through the dialog.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A composite of a labeled component and a button to allow the selection of a
 * directory.
 */
public class FileBrowseField extends JPanel {

    private List<ActionListener> listeners;
    private JLabel label;
    private BrowseField browseField;

    public FileBrowseField(String labelText, final String path) {
        this.label = new JLabel(labelText);
        listeners = new LinkedList<ActionListener>();
        JTextField textField = new JTextField();
        // Not editable, so the shown path can only come from the constructor argument or a
        // confirmed dialog.
        textField.setEditable(false);
        browseField = new BrowseField(textField);
        browseField.setText(path);
        browseField.getButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                DirectoryChooser chooser = new DirectoryChooser();
                // Listeners fire only when the dialog was confirmed and a directory was actually
                // selected; cancelling or confirming with no selection leaves the path unchanged.
                if (chooser.showDialog(FileBrowseField.this, "Choose a folder")
                    && chooser.getSelectedDirectory() != null) {
                    browseField.setText(chooser.getSelectedDirectory().getAbsolutePath());
                    fireAction();
                }
            }
        });

        setLayout(new BorderLayout(5, 5));
        add(label, BorderLayout.WEST);
        add(browseField, BorderLayout.CENTER);
    }

    public void addActionListener(ActionListener al) {
        listeners.add(al);
    }

    protected void fireAction() {
        // Listeners receive the browse field as the event source, id 0 and the command "selected";
        // they can read the new value with getSelectedPath.
        ActionEvent event = new ActionEvent(browseField, 0, "selected");
        for (ActionListener al : listeners) {
            al.actionPerformed(event);
        }
    }

    public String getSelectedPath() {
        return browseField.getText();
    }

    @Override
    public void setEnabled(boolean e) {
        // Passes the flag to GuiUtil.recursiveSetEnabled rather than calling super.setEnabled.
        GuiUtil.recursiveSetEnabled(this, e);
    }

    @Override
    public void setOpaque(boolean o) {
        // The null checks allow this to run before the constructor has assigned label and
        // browseField.
        super.setOpaque(o);
        if (label != null) {
            label.setOpaque(o);
        }
        if (browseField != null) {
            browseField.setOpaque(o);
        }
    }
}
