/*
 * Sorted list model that can also act as a combo box model by keeping a selected item. The
 * selection is stored as given, without checking that it is in the list.
 */
package timon.common.components;

import java.util.Collection;
import java.util.Comparator;

import javax.swing.ComboBoxModel;

public class SortedComboBoxModel<E> extends SortedListModel<E> implements ComboBoxModel {
	private Object selectedItem;
	
	public SortedComboBoxModel(Collection<? extends E> objects, Comparator<E> comparator) {
		super(objects, comparator);
	}
	
	public SortedComboBoxModel(E[] objects, Comparator<E> comparator) {
		super(objects, comparator);
	}
	
	public Object getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(Object item) {
		selectedItem = item;
	}
}
