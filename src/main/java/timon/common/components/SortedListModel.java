/*
 * Copies the given elements once, sorts them with the comparator, and serves them by index to
 * Swing lists. No method shown changes the data afterwards, so it stays in sorted order.
 */
package timon.common.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;

public class SortedListModel<E> extends AbstractListModel {
	private Comparator<E> comparator;
	private ArrayList<E> data;

	public SortedListModel(Collection<? extends E> objects, Comparator<E> comparator) {
		this.comparator = comparator;
		
		data = new ArrayList<E>(objects.size());
		
		for(E object : objects) {
			data.add(object);
		}
		
		sort();
	}
	
	public SortedListModel(E[] objects, Comparator<E> comparator) {
		this.comparator = comparator;
		
		data = new ArrayList<E>(objects.length);
		
		for(E object : objects) {
			data.add(object);
		}
		
		sort();
	}
	
	private void sort() {
		sort(data, comparator);
	}
	
	/**
	 * Collections.sort is stable, so equal elements keep their input order. A null comparator
	 * falls back to the elements' natural ordering.
	 */
	public static void sort(List list, Comparator comparator) {
		Collections.sort(list, comparator);
	}

	public int getSize() {
		return data.size();
	}

	/**
	 * An index outside 0 to getSize()-1 throws IndexOutOfBoundsException from ArrayList.
	 */
	public E getElementAt(int index) {
		return data.get(index);
	}
}
