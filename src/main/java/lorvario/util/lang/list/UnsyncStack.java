package lorvario.util.lang.list;

import java.util.ArrayList;

/** Unsynchronized {@link java.util.Stack}: the top is the last element. */
public class UnsyncStack<T> extends ArrayList<T> {

	public T push(T item) {
		add(item);
		return item;
	}

	public T pop() {
		return remove(size() - 1);
	}

	public T peek() {
		return get(size() - 1);
	}
}
