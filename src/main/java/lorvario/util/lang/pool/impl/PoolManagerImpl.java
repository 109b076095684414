/*
 * Creates PoolImpl instances on first request, one per class in typePools and one per string id in
 * idPools. Each new pool gets its factory from the injected IContext when that is possible. get
 * and put find the pool and delegate to it, while clear empties every pool's free list and leaves
 * items in use alone.
 */
package lorvario.util.lang.pool.impl;

import java.util.ArrayList;
import java.util.List;

import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.util.lang.Callable;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;

public class PoolManagerImpl extends GenericBean implements IContextAware, PoolManager {

	private IContext context;

	ArrayMap<Class, PoolImpl> typePools = new ArrayMap<Class, PoolImpl>(Class.class, PoolImpl.class, false, 32);

	ArrayMap<String, PoolImpl> idPools = new ArrayMap<String, PoolImpl>(String.class, PoolImpl.class, false, 32);

	Callable.CP<PoolImpl> callbackPoolClear = new Callable.CP<PoolImpl>() {
		public void call(PoolImpl pool) {
			clearPool(pool);
		}

		public void clearPool(PoolImpl pool) {
			pool.clear();
		}

	};

	@SuppressWarnings("unchecked")
    @Override
	public synchronized <T> Pool<T> getPool(Class<T> type) {
		return getOrCreatePool(typePools, type);
	}

	<T> Pool<T> getOrCreatePool(ArrayMap map, Object id) {
	    // Both maps share this method, and the key's runtime type decides whether the new pool
	    // becomes an id pool or a type pool.
	    Pool pool = (Pool) map.get(id);
		if (null == pool) {
			PoolImpl impl = new PoolImpl();

			if (id instanceof String) {
				impl.id = (String) id;
				// Id pools need the context set beforehand, since it is used here without a null
				// check.
				impl.factory = context.stringFactory(impl.id );
			} else if (id instanceof Class) {
				impl.type = (Class) id;
				// With no context the factory stays null, and PoolImpl then creates instances of
				// type by reflection.
				impl.factory = (context == null) ? null : context.typeFactory(impl.type);
			}
			map.put(id, impl);
			pool = impl;
		}
		return pool;    
    }

	@Override
    public <T> T get(Class<T> type) {
		Pool<T> pool = getPool(type);
		return pool.get();
    }
	
	@Override
    public <T> void put(T item) {
		// The pool is chosen by exact runtime class, so a subclass instance goes to its own pool
		// rather than its parent's.
		Pool<T> pool =  getPool((Class<T>) item.getClass());
		pool.put(item);
    }

	public List<Pool<?>> getPools() {
    	 List list = new ArrayList(typePools.size + idPools.size);
		typePools.addValuesTo(list);
		idPools.addValuesTo(list);
    	return list;
    }

	@Override
    public void clear() {
		typePools.valuesCallback(callbackPoolClear);
		idPools.valuesCallback(callbackPoolClear);
    }

	@Override
	public boolean managed(Object item ) {
	    return ((Pool) getPool(item.getClass())).managed(item);
    }

	@Override
    public void setContext(IContext context) {
	    this.context = context;
	    
    }

	@Override
    public <T> T get(Class<T> type, String id) {
	    return this.<T>getIdPool(id).get();
    }

	private <T> PoolImpl<T> getIdPool(String id) {
		return (PoolImpl<T>) getOrCreatePool(idPools, id);
	}
	

	@Override
    public <T> void put(T item, String id) {
		getIdPool(id).put(item);
    }

	@Override
	public boolean contains(Object item) {
		// Only type pools are searched; items held in id pools are not found here.
		for (PoolImpl pool : typePools.values) {
			if (pool != null && pool.contains(item)) {
				return true;
			}
		}
		return false;
	}
	
}
