/*
 * Stores elements in an ArrayList and wraps each add and remove in before and after listener
 * calls, with the onAdded and onRemoved hooks between them. Iterators come from a pool and stay in
 * a list while open, and each add or remove shifts every open iterator so loops, even nested ones,
 * neither skip nor repeat. An iterator is released when hasNext reports the end or by
 * terminateIterator; a loop left early must call it, or iterating() stays true.
 */
package lorvario.util.lang.registry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorvario.util.lang.Allocation;
import lorvario.util.lang.Callable;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.impl.PoolImpl;

/**
 *  Elements may be added and removed while iterating, also with nested iterators.
 *  Nested add/remove operations are not allowed.
 */
public class RegistryImpl<E> implements Registry<E> {
	
	/**
	 * Element of the add or remove in progress; it is set and cleared only inside asserts.
	 */
	E operationElement;

	List<Listener<E>> listeners = new ArrayList<Listener<E>>();

	List<E> elements = new ArrayList<E>();

	List<ElementIterator> iterators = new ArrayList<ElementIterator>();

	/**
	 * Pool used only for iterating elements
     */
	Pool<ElementIterator> iteratorPool = new PoolImpl<ElementIterator>(new Callable.CR<ElementIterator>() {
		public ElementIterator call() {
			return createIterator();
		}

		public ElementIterator createIterator() {
	        return new ElementIterator();
        }
	});


	@Override
	public void addListener(Listener<E> listener) {
		assert !listeners.contains(listener) : "Listener already added: " + listener;
		listeners.add(listener);
	}
	
	@Override
	public void removeListener(Listener<E> listener) {
		assert listeners.contains(listener) : "Listener not added: " + listener;
		listeners.remove(listener);
	}

	/**
	 * Returns true so it can run inside assert; with assertions off no nesting or duplicate check
	 * happens.
	 */
	private boolean beginOperation(E element, boolean add) {
		assert operationElement == null : "Add/remove operation already in progress, recursive calls not allowed";
		assert element != null :  "Element must not be null"; 
		if (add) {
			assert !elements.contains(element) : "Element already in registry: " + element;
		} else {
			assert elements.contains(element) : "Element not in registry: " + element;
		}
		operationElement = element;
		return true;
	}

	private boolean endOperation(E element) {
		assert operationElement != null;
		assert operationElement == element;
		operationElement = null;
		return true;
	}

	/**
	 * Called after element was removed from given index
	 */
	protected void onRemoved(E element, int index) {
	}

	/**
	 * Called after element was added at given index
	 */
	protected void onAdded(E element, int index) {
	}

	@Override
	public void add(E element, int index) {
		assert beginOperation(element, true);
		
		if (!listeners.isEmpty()) {
			for (Listener<E> l : listeners) {
				l.beforeAdd(this, element);
			}
		}
		elements.add(index, element);

		// The hook runs after the list changes but before afterAdd listeners, so subclass state is
		// current when listeners see the element.
		onAdded(element, index);

		if (!iterators.isEmpty()) {
			for (ElementIterator ei : iterators) {
				ei.indexAdded(index);
			}
		}
		if (!listeners.isEmpty()) {
			for (Listener<E> l : listeners) {
				l.afterAdd(this, element);
				assert contains(element);
			}
		}

		assert endOperation(element);
	}

	@Override
	public void add(E element) {
		add(element, elements.size());
	}
	@Override
	public void addFirst(E element) {
		add(element, 0);
	}

	@Override
	public void remove(E element) {
		assert beginOperation(element, false);

		if (!listeners.isEmpty()) {
			for (Listener<E> l : listeners) {
				l.beforeRemove(this, element);
			}
		}
		
		// The index is taken before removal so iterators and onRemoved learn where the element
		// was.
		int index =  elements.indexOf(element);

		elements.remove(element);

		onRemoved(element, index);

		if (!iterators.isEmpty()) {
			for (ElementIterator ei : iterators) {
				ei.indexRemoved(index);
			}
		}
		if (!listeners.isEmpty()) {
			for (Listener<E> l : listeners) {
				l.afterRemove(this, element);
			}
		}

		assert endOperation(element);
	}

	@Override
	public void removeAll() {
		// Each removal pulls the iterator back: after next returns element 0 the index is 1,
		// removing it resets the index to 0, so every element is visited.
		for (E e:  this) {
			remove(e);
		}
	}

	@Override
	public boolean contains(E element) {
		return elements.contains(element);
	}


	class ElementIterator implements Iterator<E> {

		Allocation allocation;

		int index;

		E current;
		
		/**
		 * Null means don't know yet
		 */
		Boolean hasNextState;
		

		public boolean hasNext() {
			assert iterators.contains(this);
			if (hasNextState == null) {
				hasNextState = index < elements.size();
				if (!hasNextState) {
					// no more elements, release iterator automatically
					releaseIterator(this);
					return false;
				}
			}
			return hasNextState;
		}

		public E next() {
			assert iterators.contains(this);
			// next must follow a hasNext that returned true, and it clears the cached answer so
			// the next hasNext reads the size again.
			assert hasNextState != null && hasNextState : "Called next() without hasNext() check";
			hasNextState = null;
			current = elements.get(index++);
			return current;
		}

		public void remove() {
			assert current != null : "No element to remove";
			RegistryImpl.this.remove(current);
		}

		public void indexRemoved(int removedIndex) {
			// Only removals before the cursor shift it, and that includes current at index - 1, so
			// the following element is not skipped.
			if (removedIndex < index) {
				index--;
				hasNextState = null;
			}
		}

		/**
		 * For an iterator at 2, an insert at 0 moves it to 3, while an insert at 2 leaves it at 2,
		 * so the new element comes next.
		 */
		public void indexAdded(int addedIndex) {
			if (addedIndex < index) {
				index++;
				hasNextState = null;
			}
        }
	}

	/**
	 * Iterating enabled during recursive add/remove from same registry
	 */
	@Override
	public Iterator<E> iterator() {
		ElementIterator iterator = iteratorPool.get();

		// The Allocation is recorded only with assertions enabled, since the assignment sits
		// inside the assert.
		assert (iterator.allocation = Allocation.$()) != null;

		iterator.hasNextState = null;
		iterator.index = 0;
		iterator.current = null;

		iterators.add(iterator);

		return iterator;
	}

	@Override
	public void terminateIterator() {
		assert iterating();

		// Releases the most recently opened iterator, which is the innermost one when loops are
		// nested.
		releaseIterator(iterators.get(iterators.size() - 1));
	}

	void releaseIterator(ElementIterator iterator) {
		assert iterators.contains(iterator);
		iterators.remove(iterator);

		iterator.hasNextState = null;
		iterator.index = 0;
		iterator.current = null;

		iteratorPool.put(iterator);
	}

	@Override
	public void forEach(Callable.CP<E> callbackWrap) {
		for (E e: this) {
			callbackWrap.call(e);
		}
	}

	@Override
	public boolean iterating() {
	    return !iterators.isEmpty();
	}

	@Override
    public int size() {
	    return elements.size();
    }

	@Override
    public E get(int index) {
	    return elements.get(index);
    }

	@Override
    public int indexOf(E element) {
	    return elements.indexOf(element);
    }

	@Override
	public boolean isEmpty() {
		return elements.isEmpty();
	}
}
