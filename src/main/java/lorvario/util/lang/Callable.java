package lorvario.util.lang;

/**
 * Groups small functional interfaces; the E variants let lambdas throw checked exceptions without
 * wrapping them.
 */
public class Callable {
	/**
	 * The Callable with no arguments
	 */
	public static interface CR<R> {
		R call();
	}

	/**
	 * The Callable with one argument
	 */
	public static interface CRP<R, P> {
		R call(P p);
	}

	/**
	 * The Callable that throws exception and has no args
	 */
	public static interface CRE<R, P> {
		R call() throws Exception;
	}

	/**
	 * The Callable that throws exception and has one argument
	 */
	public static interface CRPE<R, P> {
		R call(P p) throws Exception;
	}

	/**
	 * The Runnable with one argument
	 */
	public interface CP<P> {
		void call(P p);
	}

	/**
	 * The Runnable that throws exception and has one argument
	 */
	public interface CPE<P> {
		void call(P p) throws Exception;
	}
}
