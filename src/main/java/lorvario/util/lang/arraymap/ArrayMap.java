/*
 * Map stored as parallel key and value arrays that are searched linearly. The fields are public so
 * callers can loop over keys and values up to size directly. Slots from size onward are kept null.
 */
package lorvario.util.lang.arraymap;

import java.lang.reflect.Array;
import java.util.List;

import lorvario.util.lang.Callable;

/**
 * Map kept in two typed arrays (iterate keys[0..size), values[0..size) without garbage).
 * Ordered maps keep insertion order on removal.
 */
public class ArrayMap<K, V> {
	public K[] keys;
	public V[] values;
	public int size;
	public boolean ordered;

	public ArrayMap(Class<K> keyType, Class<V> valueType, boolean ordered, int capacity) {
		this.ordered = ordered;
		keys = (K[]) Array.newInstance(keyType, capacity);
		values = (V[]) Array.newInstance(valueType, capacity);
	}

	public int indexOfKey(Object key) {
		// Linear scan, in which a null key matches a null slot.
		for (int i = 0; i < size; i++) {
			if (key == null ? keys[i] == null : key.equals(keys[i])) return i;
		}
		return -1;
	}

	public void put(K key, V value) {
		int i = indexOfKey(key);
		if (i == -1) {
			if (size == keys.length) {
				// Grows by 7/4, but to at least 8: capacity 0 becomes 8, then 14, then 24.
				int n = Math.max(8, size * 7 / 4);
				keys = resize(keys, n);
				values = resize(values, n);
			}
			i = size++;
			keys[i] = key;
		}
		values[i] = value;
	}

	private static <X> X[] resize(X[] a, int n) {
		X[] b = (X[]) Array.newInstance(a.getClass().getComponentType(), n);
		System.arraycopy(a, 0, b, 0, a.length);
		return b;
	}

	public V get(Object key) {
		int i = indexOfKey(key);
		return i == -1 ? null : values[i];
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) != -1;
	}

	/** @param identity compare keys with == instead of equals */
	public V removeKey(K key, boolean identity) {
		// With identity false the key must not be null, since equals is called on it.
		int i = -1;
		for (int j = 0; j < size && i == -1; j++) {
			if (identity ? keys[j] == key : key.equals(keys[j])) i = j;
		}
		if (i == -1) return null;
		V value = values[i];
		size--;
		// Ordered removal shifts the tail left, while unordered removal moves the last entry into
		// the hole: removing a from [a, b, c] gives [b, c] or [c, b].
		if (ordered) {
			System.arraycopy(keys, i + 1, keys, i, size - i);
			System.arraycopy(values, i + 1, values, i, size - i);
		} else {
			keys[i] = keys[size];
			values[i] = values[size];
		}
		// The freed last slot is cleared so the arrays hold no stale references.
		keys[size] = null;
		values[size] = null;
		return value;
	}

	public void clear() {
		for (int i = 0; i < size; i++) {
			keys[i] = null;
			values[i] = null;
		}
		size = 0;
	}

	public void addValuesTo(List<? super V> list) {
		for (int i = 0; i < size; i++) list.add(values[i]);
	}

	public void valuesCallback(Callable.CP<? super V> callback) {
		for (int i = 0; i < size; i++) callback.call(values[i]);
	}
}
