/*
 * Stores values in an ordered tree where each node holds a value and a list of child nodes.
 * Children can be inserted, removed, sorted recursively by value and searched depth-first. All
 * values can be walked in pre-order through a chain of iterators that opens each child's iterator
 * only when it is reached.
 */
package timon.common.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BasicTreeNode<E> {
	public E value;
	public List<BasicTreeNode<? extends E>> children;
	
	public BasicTreeNode() {
		this(null);
	}
	
	public BasicTreeNode(E value) {
		this.value = value;
		this.children = new LinkedList<BasicTreeNode<? extends E>>();
	}
	
	public E getValue() {
		return value;
	}

	public void setValue(E value) {
		this.value = value;
	}
	
	public void addChild(BasicTreeNode<? extends E> n) {
		addChild(this.children.size(), n);
	}
	
	public void addChild(int position, BasicTreeNode<? extends E> n) {
		// Out-of-range positions are clamped: a negative one inserts at the front, and one at or
		// past the size appends.
		position = Math.max(0, position);
		if (position >= this.children.size())
			this.children.add(n);
		else
			this.children.add(position, n);
	}
	
	public void addChildren(Collection<BasicTreeNode<? extends E>> c) {
		this.children.addAll(c);
	}
	
	public void removeChild(int n) {
		this.children.remove(n);
	}
	
	public void removeChild(BasicTreeNode<? extends E> n) {
		this.children.remove(n);
	}
	
	public void removeAllChildren() {
		this.children.clear();
	}
	
	/**
	 * The comparator receives node values, not nodes; each level is sorted before the method
	 * recurses into the children.
	 */
	public void sortChildren(final Comparator<Object> comp) {
		Collections.sort(this.children, new Comparator<BasicTreeNode<? extends E>>() {
			@Override
			public int compare(BasicTreeNode<? extends E> n0, BasicTreeNode<? extends E> n1) {
				return comp.compare(n0.getValue(), n1.getValue());
			}
		});
		for (BasicTreeNode<? extends E> n: children) {
			n.sortChildren(comp);
		}
	}
	
	public boolean contains(Object object) {
		// The identity check lets a null object match a null value; the search then descends
		// depth-first into each child.
		if (object == value || (object != null && object.equals(value)))
			return true;
		for (BasicTreeNode<? extends E> node: this.children) {
			if (node.contains(object)) {
				return true;
			}
		}
		return false;
	}
	
	public List<BasicTreeNode<? extends E>> getChildren() {
		// This is a read-only view, so changes go through the add and remove methods or the public
		// field.
		return Collections.unmodifiableList(children);
	}
	
	public int getChildCount() {
		return this.children.size();
	}
	
	public BasicTreeNode<? extends E> getChild(int n) {
		return this.children.get(n);
	}
	
	/**
	 * rec. iterates through this node's own value (this.value) first,
	 * followed by the values of all its descendants
	 * 
	 * @return	recursive values iterator
	 */
	public Iterator<E> getTreeValueIterator() {
		// Walks in pre-order: for a root A with children B (which has child C) and D, the iterator
		// yields A, B, C, D.
		final Iterator<BasicTreeNode<? extends E>> it = this.children.iterator();
		return new Iterator<E>() {
			boolean ownValueReturned = false;
			Iterator<? extends E> it2;

			@Override
			public boolean hasNext() {
				if (!ownValueReturned ||
						it.hasNext() ||
						(it2 != null && it2.hasNext())) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public E next() {
				if (!ownValueReturned) {
					ownValueReturned = true;
					// The first child's iterator is opened when the node's own value is returned.
					it2 = (it.hasNext()) ? it.next().getTreeValueIterator() : null;
					return getValue();
				}
				// When the current child's iterator runs out, the next child's iterator is opened;
				// once hasNext is false the loop exits and null is returned.
				while (hasNext()) {
					if (it2.hasNext()) {
						return it2.next();
					}
					if (it.hasNext()) {
						it2 = it.next().getTreeValueIterator(); 
					}
				}
				return null;
			}

			@Override
			public void remove() {
			}
		};
	}
}
