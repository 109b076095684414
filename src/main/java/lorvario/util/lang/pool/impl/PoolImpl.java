/*
 * Keeps pooled items in two lists, free and used. get moves an item from free to used, or creates
 * one through the factory or by reflection when free is empty. put resets the item and moves it
 * back. With tracking on, an Allocation is recorded for each item handed out and dropped when the
 * item returns. Membership and size checks run only as assertions.
 */
package lorvario.util.lang.pool.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.Allocation;
import lorvario.util.lang.Callable;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.Poolable;
import lorvario.util.reflect.ReflectHelper;

public class PoolImpl<T> implements Pool<T> {

	Map<T, Allocation> allocationMap;

	String id;
	
	/**
	 * Upper bound on size checked by checkSizeLimit; a value of zero or below disables the check.
	 */
	public int assertSizeMax = 0;

	Boolean singleton = null;

	/*-
	 * By default disabled, but enabled if assertions on 
	 */
	boolean trackAllocation = false;

	Callable.CR<T> factory;

	Class<T> type;

	ArrayList<T> free = new ArrayList<T>();

	ArrayList<T> used = new ArrayList<T>();

	public PoolImpl() {
		super();
		// The assignment inside assert runs only with assertions enabled, so only then is tracking
		// on by default; the factory constructor leaves it off.
		assert trackAllocation = true;
	}

	public PoolImpl(Callable.CR<T> factory) {
		super();
		this.factory = factory;
	}


	public int size() {
		return free.size() + used.size();
	}


	public T get() {
		T item = null;
		if (!free.isEmpty()) {
			// Taking from the end makes the free list last-in, first-out.
			item = free.remove(free.size() - 1);
		} else {
			item = createInstance();
		}

		if (!used.contains(item)) {
			used.add(item);
		}

		assert item != null;
		assert used.contains(item);
		assert !free.contains(item);

		if (trackAllocation) {
			if (allocationMap == null) {
				allocationMap = new HashMap<T, Allocation>();
			}
			allocationMap.put(item, new Allocation());
		}

		// checkSizeLimit asserts internally and returns true, so with assertions off the whole
		// check is skipped.
		assert checkSizeLimit();
		return item;
	}

	private boolean checkSizeLimit() {
		assert assertSizeMax <= 0 || size() <= assertSizeMax: "Pool size assertion failed, max=" + assertSizeMax + ", actual=" + size();
		return true;
    }


	private T createInstance() {
		// without a factory, instantiate the pool type reflectively
		return factory != null ? factory.call() : ReflectHelper.newInstance(type);
	}
	
	@Override
	public void put(T element) {
		assert used.contains(element);
		assert !free.contains(element);

		used.remove(element);

		// restore default state before reuse
		if (element instanceof Poolable) {
			((Poolable) element).reset();
		} 

		// mark the item as no longer in use for ourself
		free.add(element);

		// stop tracking the allocation of the released element
		if (null != allocationMap) {
			allocationMap.remove(element);
		}
	}

	public void putAll(List<T> list) {
		// Walking backwards puts list[0] last, so it is handed out first: [a, b, c] leaves free
		// ending in c, b, a, and the next get returns a.
		for (int i = list.size() -1 ; i >= 0; i--) {
			put( list.get(i) );
		}
		list.clear();
	}
	

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public void clear() {
		free.clear();
	}

	@Override
	public int freeCount() {
		return free.size();
	}
	@Override
	public int usedCount() {
		return used.size();
	}
	@Override
	public boolean managed(T item) {
		return (free.contains(item) || used.contains(item));
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isTrackAllocation() {
	    return trackAllocation;
	}
	

	@Override
	public void setTrackAllocation(boolean b) {
	    trackAllocation = b;
	}

	@Override
	public Allocation getAllocation(Object object) {
		return allocationMap == null ? null : allocationMap.get(object);
	}
	@Override
	public T getUsed(int index) {
		return used.get(index);
	}
	@Override
	public T getFree(int index) {
		return free.get(index);
	}

	@Override
	public void destroy() {
		used.clear();
		// After destroy the lists are null, so no other method may be called on this pool.
		used = null;

		free.clear();
		free = null;

		if (allocationMap != null) {
			allocationMap.clear();
			allocationMap = null;
		}

		factory = null;
		type = null;
		id = null;

	}

	@Override
	public boolean contains(Object item) {
		return used.indexOf(item) >= 0 || free.indexOf(item) >= 0;
	}



}
