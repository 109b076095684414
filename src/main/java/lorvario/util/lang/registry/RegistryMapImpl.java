/*
 * Keeps a HashMap from id to element in step with the registry through the onAdded and onRemoved
 * hooks, so ids must be unique.
 */
package lorvario.util.lang.registry;

import java.util.HashMap;

import lorvario.util.lang.IdAware;

public class RegistryMapImpl <T extends IdAware<K> ,K> extends RegistryImpl<T> implements Registry.Map<T, K> {
	
	HashMap<K, T> map = new HashMap<K, T>();
	
	@Override
	protected void onRemoved(T aware, int index) {
		assert map.containsKey(aware.getId());
		assert map.containsValue(aware);
		assert map.get(aware.getId()) == aware;
		
		map.remove(aware.getId());
	}
	
	@Override
	protected void onAdded(T aware, int index) {
		assert !map.containsKey(aware.getId());
		assert !map.containsValue(aware);
		
		map.put(aware.getId(), aware);
	}
	
	@Override
	public T get(K id) {
		T element = map.get(id);
		if (element == null) {
			// get treats a missing id as an error, while find returns null.
			throw new NullPointerException("Element not found for id=" + id);
		}
		return element;
	}
	
	@Override
	public T find(K id) {
		return map.get(id);
	}
}
