/*
 * String list model sorted by the default locale's Collator. Nulls are ordered before every
 * non-null string. The static sort applies the same order to any list of strings.
 */
package timon.common.components;

import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class StringSortedListModel extends SortedListModel<String> {
	public StringSortedListModel(Collection<? extends String> objects) {
		super(objects, createComparator());
	}
	
	public StringSortedListModel(String[] objects) {
		super(objects, createComparator());
	}
	
	public static Comparator<String> createComparator() {
		return new Comparator<String>() {
			// Each comparator gets its own Collator instance.
			private Collator collator = Collator.getInstance();
			
			public int compare(String a, String b) {
				if(a == null) {
					// Two nulls compare as equal, and a null before a non-null returns -1, so
					// nulls gather at the front.
					return b == null ? 0 : -1;
				}
				
				return b == null ? 1 : collator.compare(a, b);
			}
		};
	}
	
	public static void sort(List<? extends String> list) {
		SortedListModel.sort(list, createComparator());
	}
}
