/*
 * Declares how pools are looked up by class or by string id, and how items are taken from and
 * returned to them.
 */
package lorvario.util.lang.pool;

import java.util.List;

public interface PoolManager {
	
	/**
	 * Remove free items from all pools
	 */
	void clear();
	
	
	<T> T get(Class<T> type);

	<T> T get(Class<T> type, String id);
	
	<T> void put(T item);
	
	<T> void put(T item, String id);
	

	<T> Pool<T> getPool(Class<T> type);
	
	List<Pool<?>> getPools();

	boolean managed(Object item);
	
	boolean contains(Object item);
	

}
