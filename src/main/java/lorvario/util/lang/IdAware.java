/*
 * Objects that expose a key through getId; Impl keeps the key in a public field.
 */
package lorvario.util.lang;

/** An object identified by a key. */
public interface IdAware<K> {

	K getId();

	public static class Impl<K> implements IdAware<K> {
		public K id;

		@Override
		public K getId() {
			return id;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + ", id=" + id;
		}
	}
}
