/*
 * Keeps listeners of every event in one list and listeners of given event classes in per-class
 * lists, each created on the first add. Callers fetch these lists and notify the listeners
 * themselves.
 */
package lorvario.util.lang.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners of all events (type E) and listeners of given event classes.
 */
public class ListenerManager<E, L> {
	private List<L> listeners;
	private Map<Class<?>, List<L>> typeListeners;

	public void addListener(L l) {
		if (listeners == null) listeners = new ArrayList<L>();
		listeners.add(l);
	}

	/**
	 * A listener added twice, or for two classes, is stored once for each add and each class.
	 */
	public void addListener(L l, Class<? extends E>... types) {
		if (typeListeners == null) typeListeners = new HashMap<Class<?>, List<L>>();
		for (Class<? extends E> type : types) {
			List<L> list = typeListeners.get(type);
			if (list == null) typeListeners.put(type, list = new ArrayList<L>());
			list.add(l);
		}
	}

	/**
	 * Removes the first occurrence from the all-events list only.
	 */
	public void removeListener(L l) {
		if (listeners != null) listeners.remove(l);
	}

	public void removeListener(L l, Class<? extends E>... types) {
		for (Class<? extends E> type : types) {
			List<L> list = typeListeners == null ? null : typeListeners.get(type);
			if (list != null) list.remove(l);
		}
	}

	public boolean containsListener(L l) {
		if (listeners != null && listeners.contains(l)) return true;
		if (typeListeners != null) {
			for (List<L> list : typeListeners.values()) {
				if (list.contains(l)) return true;
			}
		}
		return false;
	}

	/** Listeners of all events, may be null. */
	public List<L> getListeners() {
		return listeners;
	}

	/** Listeners of the event's class, may be null. */
	public List<L> getListeners(E event) {
		// Lookup is by the event's exact class, so a listener registered for a superclass gets
		// nothing here.
		return typeListeners == null ? null : typeListeners.get(event.getClass());
	}

	public void clear() {
		listeners = null;
		typeListeners = null;
	}
}
