/*
 * Declares a typed object pool whose items move between free and used, with two helpers. Entry
 * says how many items of a type to preallocate through a PoolManager. RegistryAdapter returns each
 * item removed from a Registry to a pool.
 */
package lorvario.util.lang.pool;

import java.util.ArrayList;
import java.util.List;

import lorvario.util.lang.Allocation;
import lorvario.util.lang.registry.Registry;

public interface Pool <T> {

	/**
	 * Get instance from pool, create one if needed
	 */
	T get();

	/**
	 * Add item to pool
	 */
	void put(T item);

	void putAll(List<T> list);


	Class<T> getType();

	void clear();

	boolean contains(Object item);

	int size();

	int freeCount();

	int usedCount();

	boolean managed(T item);

	String getId();

	boolean isTrackAllocation();

	void setTrackAllocation(boolean value);

	Allocation getAllocation(Object item);

	T getFree(int index);

	T getUsed(int index);

	void destroy();

	class Entry<T> {
		public Class<T> type;
		public int count;
		
		public Entry(Class<T> type, int count) {
	        super();
	        this.type = type;
	        this.count = count;
        }

		public static <T> Entry<T> $(Class<T> type, int count) {
			return new Entry<T>(type, count);
		}

		public static <T> Entry<T> $(Class<T> type) {
			return $(type, 1);
		}

		/**
		 * Preallocate pool items according to given entry info
		 */
		public static void fillPools(PoolManager manager, Entry[] entries) {
			// One list is shared by all entries, and putAll empties it after each pool, so it
			// starts empty for the next entry.
			List items = new ArrayList();
			for (Entry entry : entries) {
				Pool pool = manager.getPool(entry.type);
				// On an empty pool each get creates an item and raises size by one, so a count of
				// 3 means three gets before the three go back as free.
				while (pool.size() < entry.count) {
					items.add(pool.get());
				}
				pool.putAll(items);
			}
		}
	}

	class RegistryAdapter <T> {
		public RegistryAdapter(Registry<T> registry, final Pool<T> pool) {
			registry.addListener(new Registry.Listener.Adapter<T>() {
				@Override
                public void afterRemove(Registry<T> registry, T item) {
					pool.put(item);
                }
			});
        }


		public static <T> RegistryAdapter<T> create(Registry<T> registry, Pool<T> pool) {
			return new RegistryAdapter<T>(registry, pool);
		}
	}
}
