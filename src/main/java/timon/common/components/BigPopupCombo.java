/*
 * A combo box whose drop-down list can be given a fixed width and lines up with the combo's right
 * edge; a negative width leaves Swing's standard popup unchanged.
 */
package timon.common.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class BigPopupCombo extends JComboBox {
    /**
     * Popup width in pixels, or negative for the default; it is read on every opening, so
     * setPopupWidth applies the next time the list opens.
     */
    private int popupW;
    
    public BigPopupCombo() {
        this(-1);
    }
    
    public BigPopupCombo(int w) {
        this.popupW = w;
    }
    
    public BigPopupCombo(ComboBoxModel model) {
        this(model, -1);
    }
    
    public BigPopupCombo(ComboBoxModel model, int w) {
        super(model);
        this.popupW = w;
    }
    
    public BigPopupCombo(Vector<?> vector) {
        this(vector, -1);
    }
    
    public BigPopupCombo(Vector<?> vector, int w) {
        super(vector);
        this.popupW = w;
    }
    
    public BigPopupCombo(Object[] data) {
        this(data, -1);
    }
    
    public BigPopupCombo(Object[] data, int w) {
        super(data);
        this.popupW = w;
    }
    
    
    public void setPopupWidth(int w) {
        this.popupW = w;
    }
    
    @Override
    public void firePopupMenuWillBecomeVisible() {
        if (popupW < 0) {
            super.firePopupMenuWillBecomeVisible();
            return;
        }
        
        // Expects the UI's first accessible child to be a BasicComboPopup. The list's scroll pane
        // is added again at the center so it stretches to the new width.
        BasicComboPopup popup = (BasicComboPopup)getUI().getAccessibleChild(this, 0);
        Component scrollPane = popup.getComponent(0);
        popup.setPreferredSize(new Dimension(popupW, scrollPane.getPreferredSize().height + 2));
        popup.setLayout(new BorderLayout());
        popup.add(scrollPane, BorderLayout.CENTER);
        // Right edges line up: for a combo at screen x 500 that is 120 wide, a 300-pixel popup
        // starts at x 320, just below the combo.
        popup.setLocation(getLocationOnScreen().x + getWidth() - popupW,
                getLocationOnScreen().y + getHeight());
        
        super.firePopupMenuWillBecomeVisible();
    }
}
