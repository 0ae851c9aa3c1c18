/*
 * Puts a MultiViewBrowser into the EditableList editing frame. The browser sits in the center with
 * the button panel attached inside it, and delete forwards to the browser for the current
 * selection. Selection listeners are bridged to the browser's action events. setList stores the
 * browser and registers a listener that refreshes the buttons whenever the browser fires.
 */
package timon.common.components.multibrowser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import timon.common.components.EditableList;

public abstract class EditableMultiViewBrowser extends EditableList<Object> {

	protected MultiViewBrowser list;

	/**
	 * Pairs each selection listener with the action listener that wraps it, so
	 * removeListSelectionListener can detach the same wrapper.
	 */
	private Map<ListSelectionListener, ActionListener> mappedListeners = new HashMap<ListSelectionListener, ActionListener>();

	public EditableMultiViewBrowser(MultiViewBrowser list, boolean buttonsAtRight) {
		super(buttonsAtRight);
		setList(list);
	}

	protected void addComponents(boolean buttonsAtRight) {
		setLayout(new BorderLayout());
		add(getList(), BorderLayout.CENTER);
		getList().add(buttonPanel, buttonsAtRight ? BorderLayout.EAST : BorderLayout.SOUTH);
	}

	public void delete() {
		if (getSelectedValue() != null) {
			getList().delete(getSelectedValue());
		}
	}

	public void moveItem(int index) {
	}

	public void addListSelectionListener(ListSelectionListener lsl) {
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The browser reports through action events, so the listener receives a null event
				// and must not read it.
				lsl.valueChanged(null);
			}
		};

		getList().addActionListener(al);

		// Field initializers run only after super(...) returns, so this map is null if the method
		// is reached from the superclass constructor; the wrapper is then attached but not
		// recorded.
		if (mappedListeners != null) {
			mappedListeners.put(lsl, al);
		}
	}

	public void removeListSelectionListener(ListSelectionListener lsl) {
		getList().removeActionListener(mappedListeners.remove(lsl));
	}

	public Object getSelectedValue() {
		return getList().getSelectedValue();
	}

	protected MultiViewBrowser getList() {
		return list;
	}

	public void setSelectedValue(Object selection, boolean forceShow) {
		list.setSelectedValue(selection, forceShow);
	}

	public void setList(Object list) {
		this.list = (MultiViewBrowser) list;

		super.setList(list);

		addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				updateButtons();
			}
		});
	}

}
