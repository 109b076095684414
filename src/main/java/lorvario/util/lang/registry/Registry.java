/*
 * Declares an ordered, iterable collection with positional insertion, listener callbacks around
 * each add and remove, and control of iterators still open. Map extends it with lookup of IdAware
 * elements by id.
 */
package lorvario.util.lang.registry;

import lorvario.util.lang.Callable;
import lorvario.util.lang.IdAware;

public interface Registry<E> extends Iterable<E> {

	void add(E item);

	void add(E item, int index);

	void addFirst(E item);
	
	void remove(E item);
	
	int indexOf(E item);
	
	E get(int index);

	boolean contains(E item);

	void removeAll();

	void terminateIterator();

	boolean iterating();

	int size();
	
	void forEach(Callable.CP<E> callbackWrap);

	boolean isEmpty();

	void addListener(Listener<E> listener);

	void removeListener(Listener<E> listener);

	public interface Map<T extends IdAware<K>, K> extends Registry<T> {

		T find(K id);

		T get(K id);

	}

	public interface Listener<E> {

		void beforeAdd(Registry<E> registry, E element);

		void afterAdd(Registry<E> registry, E element);

		void beforeRemove(Registry<E> registry, E element);

		void afterRemove(Registry<E> registry, E element);

		/**
		 * Every callback does nothing, so a listener overrides only the hooks it needs, as
		 * Pool.RegistryAdapter does with afterRemove.
		 */
		public class Adapter <E> implements Listener<E> {

			@Override
            public void beforeAdd(Registry<E> registry, E element) {
	            
            }

			@Override
            public void afterAdd(Registry<E> registry, E element) {
	            
            }

			@Override
            public void beforeRemove(Registry<E> registry, E element) {
	            
            }

			@Override
            public void afterRemove(Registry<E> registry, E element) {
	            
            }
		}

	}


	
}
