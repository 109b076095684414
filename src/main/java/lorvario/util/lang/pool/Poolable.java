package lorvario.util.lang.pool;

/**
 * Objects that don't implement this go back into the pool with their state unchanged.
 */
public interface Poolable {

	/**
	 * Restore object property to default state as if it was just created.
	 * Will be called before adding object to pool
	 */
	void reset();

}
