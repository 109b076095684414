/*
 * Caches values under strong keys but holds each value only through a weak reference, so the
 * garbage collector may drop values that are not used elsewhere. Each reference records its key
 * and is registered with one shared queue. Before get, put and containsValue do their work, they
 * drain that queue and delete the keys whose values were collected.
 */
package lorvario.util.lang.map;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorvario.util.lang.LangHelper;

public class WeakCacheMap <K, V> implements Serializable, Map<K, V> {
	/**
	 * Keeps the key so that, once the value is collected and this reference is queued, the stale
	 * map entry can be found and removed.
	 */
	class ValueReference extends WeakReference<V> {
	 
		private K key;

		ValueReference(K key, V value, ReferenceQueue<? super V> queue) {
			super(value, queue);
			this.key = key;
		}

		K getKey() {
			return key;
		}
	}


	private static final long serialVersionUID = 7696600032674862797L;

	protected final transient Map<K, Reference<V>> cacheMap = new HashMap<K, Reference<V>>();

	protected final transient ReferenceQueue<V>  refQueue   = new ReferenceQueue<V>();

	/** The cached values are weakly held and not written: a map read back starts empty. */
	protected Object readResolve() {
		return new WeakCacheMap<K, V>();
	}
	
	/**
	 * Polls without blocking until the queue is empty. The cast relies on every queued reference
	 * being a ValueReference, as createReference makes them.
	 */
	protected synchronized void expungeStaleEntries() {
		ValueReference vr;
		while ((vr = (ValueReference) refQueue.poll()) != null) {
		    K key = vr.getKey();
		    cacheMap.remove(key);
		}
	}

	protected Reference<V> createReference(K key, V value, ReferenceQueue<V> refQueue) {
	    return new ValueReference(key, value, refQueue);
    }

	public V get(Object key) {
		expungeStaleEntries();

		Reference<V> reference = cacheMap.get(key);
		return reference == null ? null : reference.get();
	}

	public V put(K key, V value) {
		expungeStaleEntries();
		// Read before replacing so the previous value can be returned; it is null when the key was
		// absent or its value was already collected.
		V currentValue = get(key);
		Reference<V> ref = createReference(key, value, refQueue);
		cacheMap.put(key, ref);
		return currentValue;
	}

	public int size() {
		return cacheMap.size();
    }

	public boolean isEmpty() {
	    return cacheMap.isEmpty();
    }

	public boolean containsKey(Object key) {
	    return cacheMap.containsKey(key);
    }

	public boolean containsValue(Object value) {
		expungeStaleEntries();
		for (Reference<V> ref : cacheMap.values()) {
			if (LangHelper.equals(value, ref.get())) return true;
		}
		return false;
    }

	public V remove(Object key) {
		Reference<V> reference = cacheMap.remove(key);
	    return reference == null ? null : reference.get();
    }

	public void putAll(Map<? extends K, ? extends V> m) {
		for (K key : m.keySet()) {
			put(key, m.get(key));
		}
    }

	public void clear() {
		cacheMap.clear();
    }

	public Set<K> keySet() {
	    return cacheMap.keySet();
    }

	public Collection<V> values() {
		List<V> list = new ArrayList<V>(size());
		for (Reference<V> ref: cacheMap.values()) {
			list.add(ref.get());
		}
		return list;
    }

	public Set<java.util.Map.Entry<K, V>> entrySet() {
		LangHelper.throwNotImplemented();
		return null;
    }
}
