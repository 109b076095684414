/*
 * A mutable value wrapper that tells registered listeners before and after each change. Impl is
 * the plain implementation, and Adapter lets listeners override only one callback.
 */
package lorvario.util.lang;

import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;

public interface Holder<T> {

	T getValue();

	void setValue(T newValue);

	Registry<Listener<T>> listeners();

	public static interface Listener<T> {
		void beforeSet(Holder<T> holder, T newValue);

		void afterSet(Holder<T> holder, T oldValue);

		public static class Adapter<T> implements Listener<T> {
			@Override
			public void beforeSet(Holder<T> holder, T newValue) {
			}

			@Override
			public void afterSet(Holder<T> holder, T oldValue) {
			}
		}
	}

	public static class Impl<T> implements Holder<T> {
		protected Registry<Listener<T>> listeners = new RegistryImpl<Listener<T>>();
		protected T value;

		public Impl() {
		}

		public Impl(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}

		/**
		 * beforeSet receives the incoming value while the holder still has the old one, and
		 * afterSet receives the old value after the update. Listeners fire even when the new value
		 * equals the old one. An exception from beforeSet stops the call before the value is
		 * assigned.
		 */
		public void setValue(T value) {
			// The emptiness check skips creating an iterator when no one is listening.
			if (!listeners.isEmpty()) {
				for (Listener<T> l : listeners) {
					l.beforeSet(this, value);
				}
			}

			T old = this.value;
			this.value = value;

			if (!listeners.isEmpty()) {
				for (Listener<T> l : listeners) {
					l.afterSet(this, old);
				}
			}
		}

		@Override
		public Registry<Listener<T>> listeners() {
			return listeners;
		}
	}
}
