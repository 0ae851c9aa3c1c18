/*
 * Represents a directed graph node that holds a value and lists of incoming and outgoing
 * neighbours. The two sides of each edge are kept matched: linking or unlinking on one node calls
 * the matching method on the other. Value and edge changes are reported to registered
 * PropertyChangeListeners. A per-node mark flag stops recursive walks from looping on cycles;
 * findAll and contains set it during a walk and clear it afterwards, and a node already marked
 * before a walk is skipped.
 */
package timon.common.collections;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GraphNode<E> {
	/**
	 * the previous value gets passed as oldValue, the new value as newValue
	 */
	public static final String PROP_VALUE = "value";
	/**
	 * the added node gets passed as newValue, oldValue is null
	 */
	public static final String PROP_INCOMING_NODE_ADDED = "incomingAdded";
	/**
	 * Removal events carry the removed node as oldValue with newValue null; the outgoing-added
	 * event uses the same form as the incoming-added one.
	 */
	public static final String PROP_INCOMING_NODE_REMOVED = "incomingRemoved";
	public static final String PROP_OUTGOING_NODE_ADDED = "outgoingAdded";
	public static final String PROP_OUTGOING_NODE_REMOVED = "outgoingRemoved";
	
	private E value;
	private List<GraphNode<E>> incoming;
	private List<GraphNode<E>> outgoing;
	/**
	 * true if node is currently used by any recursive traversion of it
	 */
	private boolean mark;
	private List<PropertyChangeListener> propertyListeners;
	
	public GraphNode() {
		this.incoming = new LinkedList<GraphNode<E>>();
		this.outgoing = new LinkedList<GraphNode<E>>();
		this.propertyListeners = new LinkedList<PropertyChangeListener>();
	}
	
	public GraphNode(E value) {
		this();
		setValue(value);
	}
	
	public void addOutgoingConnection(GraphNode<E> otherNode) {
		if (this.outgoing.contains(otherNode))
			return;
		// The node is added before the other side is told, so when that side calls back into this
		// method the contains check ends the recursion; each side fires its own event once.
		this.outgoing.add(otherNode);
		otherNode.addIncomingConnection(this);
		firePropertyChanged(PROP_OUTGOING_NODE_ADDED, null, otherNode);
	}
	
	public void addIncomingConnection(GraphNode<E> otherNode) {
		if (this.incoming.contains(otherNode))
			return;
		this.incoming.add(otherNode);
		otherNode.addOutgoingConnection(this);
		firePropertyChanged(PROP_INCOMING_NODE_ADDED, null, otherNode);
	}
	
	public void removeOutgoingConnection(GraphNode<E> otherNode) {
		if (!this.outgoing.contains(otherNode))
			return;
		// Removing before notifying the other node makes its callback into this method return
		// early.
		this.outgoing.remove(otherNode);
		otherNode.removeIncomingConnection(this);
		firePropertyChanged(PROP_OUTGOING_NODE_REMOVED, otherNode, null);
	}
	
	public void removeIncomingConnection(GraphNode<E> otherNode) {
		if (!this.incoming.contains(otherNode))
			return;
		this.incoming.remove(otherNode);
		otherNode.removeOutgoingConnection(this);
		firePropertyChanged(PROP_INCOMING_NODE_REMOVED, otherNode, null);
	}
	
	public void removeAllOutgoingConnections() {
		// The loop iterates a copy because each removal shrinks this.outgoing.
		List<GraphNode<E>> copy = new ArrayList<GraphNode<E>>(this.outgoing);
		for (GraphNode<E> n : copy) {
			removeOutgoingConnection(n);
		}
	}
	
	public void removeAllIncomingConnections() {
		List<GraphNode<E>> copy = new ArrayList<GraphNode<E>>(this.incoming);
		for (GraphNode<E> n : copy) {
			removeIncomingConnection(n);
		}
	}
	
	/**
	 * Disconnects this node from all incoming and outgoing nodes
	 * 
	 * @return	a list of this node and all nodes reachable from it before the removal
	 */
	public List<GraphNode<E>> delete() {
		// Reachable nodes are collected before unlinking; afterwards only this node would be
		// found.
		List<GraphNode<E>> detached = findAll();
		removeAllIncomingConnections();
		removeAllOutgoingConnections();
		return detached;
	}
	
	public List<GraphNode<E>> findAll() {
		List<GraphNode<E>> nodes = new ArrayList<GraphNode<E>>();
		findAllAndMark(nodes);
		// Marks are cleared only on the collected nodes, which are the nodes this walk marked.
		for (GraphNode<E> n : nodes) {
			n.unmark();
		}
		return nodes;
	}
	
	private void findAllAndMark(List<GraphNode<E>> result) {
		if (this.mark)
			return;
		this.mark = true;
		result.add(this);
		for (GraphNode<E> n : this.outgoing) {
			n.findAllAndMark(result);
		}
	}
	
	/**
	 * @param e
	 * @return	true if e is the value of this node or of any node reachable through outgoing connections
	 */
	public boolean contains(E e) {
		// A marked node is already on the current search path, so meeting it again returns false
		// instead of recursing forever.
		if (this.mark) // prevent loops
			return false;
		if (this.value == e || (e != null && e.equals(this.value)))
			return true;
		boolean found = false;
		this.mark = true;
		for (GraphNode<E> n : this.outgoing) {
			if (n.contains(e)) {
				found = true;
				break;
			}
		}
		// The mark is cleared on the way out, so a node reachable by several paths may be searched
		// once per path.
		this.mark = false;
		return found;
	}
	
	public void mark() {
		this.mark = true;
	}
	
	public void unmark() {
		this.mark = false;
	}
	
	public void addPropertyListener(PropertyChangeListener pcl) {
		this.propertyListeners.add(pcl);
	}

	public void removePropertyListener(PropertyChangeListener pcl) {
		this.propertyListeners.remove(pcl);
	}
	
	public void firePropertyChanged(String property, Object oldValue, Object newValue) {
		firePropertyChanged(new PropertyChangeEvent(this, property, oldValue, newValue));
	}
	
	public void firePropertyChanged(PropertyChangeEvent pce) {
		// Listeners are copied to an array first, so a listener may add or remove listeners during
		// dispatch.
		PropertyChangeListener[] list = new PropertyChangeListener[this.propertyListeners.size()];
		list = this.propertyListeners.toArray(list);
		for (PropertyChangeListener pl : list) {
			pl.propertyChange(pce);
		}
	}

	public E getValue() {
		return this.value;
	}
	
	public List<GraphNode<E>> getIncomingConnections() {
		return this.incoming;	
	}
	
	public List<GraphNode<E>> getOutgoingConnections() {
		return this.outgoing;
	}
	
	public boolean isMarked() {
		return this.mark;
	}
	
	public void setValue(E value) {
		E oldValue = this.value;
		this.value = value;
		// The event fires even when the value is unchanged, and also from the value constructor
		// with oldValue null.
		firePropertyChanged(PROP_VALUE, oldValue, this.value);
	}
}
