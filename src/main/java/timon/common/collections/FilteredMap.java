/*
 * Exposes only those entries of a backing map whose keys are in a separately held set of allowed
 * keys. Reads require a key to be in both. put adds the key to the allowed set and writes it
 * through, and remove deletes the key from both. keySet, entrySet and values build new collections
 * on each call.
 */
package timon.common.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilteredMap<K,V> implements Map<K, V> {
	private Map<K, V> map;
	private Set<K> validKeys;

	public FilteredMap(Map<K, V> map, Collection<K> validKeys) {
		this.map = map;
		// The keys are copied, so later changes to the caller's collection do not change the
		// filter.
		this.validKeys = new HashSet<K>(validKeys);
	}

	@Override
	public void clear() {
		// Only the allowed-key set is emptied; the backing map keeps its entries, which stay
		// hidden until they are put again.
		this.validKeys.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return validKeys.contains(key) && map.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return values().contains(value);
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		Set<java.util.Map.Entry<K, V>> entrySet = new HashSet<Map.Entry<K,V>>();
		// For each allowed key the backing entries are scanned until one matches, so the cost
		// grows with allowed keys times map size.
		for (K key : this.validKeys) {
			for (java.util.Map.Entry<K, V> entry : map.entrySet()) {
				if ((key == entry.getKey()) ||
						(key.equals(entry.getKey())))
				{
					entrySet.add(entry);
					break;
				}
			}
		}
		return entrySet;
	}

	@Override
	public Set<K> keySet() {
		Set<K> keySet = new HashSet<K>();
		for (K key : this.validKeys) {
			if (this.map.containsKey(key)) {
				keySet.add(key);
			}
		}
		return keySet;
	}

	@Override
	public V put(K key, V value) {
		this.validKeys.add(key);
		return map.put(key, value);
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> source) {
		for (java.util.Map.Entry<? extends K, ? extends V> entry : source.entrySet()) {
			this.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public V remove(Object key) {
		// A key that is in the backing map but not allowed is left there, and null is returned.
		if (containsKey(key)) {
			this.validKeys.remove(key);
			return this.map.remove(key);
		} else {
			return null;
		}
	}

	@Override
	public int size() {
		int count = 0;
		for (K key : this.keySet()) {
			if (this.map.containsKey(key)) {
				count ++;
			}
		}
		return count;
	}

	@Override
	public Collection<V> values() {
		List<V> values = new ArrayList<V>();
		for (java.util.Map.Entry<K, V> entry : this.map.entrySet()) {
			if (this.containsKey(entry.getKey())) {
				values.add(entry.getValue());
			}
		}
		return values;
	}

	@Override
	public V get(Object key) {
		if (this.containsKey(key)) {
			return this.map.get(key);
		} else {
			return null;
		}
	}

	@Override
	public boolean isEmpty() {
		for (K key : this.keySet()) {
			if (this.map.containsKey(key)) {
				return false;
			}
		}
		return true;
	}
}
