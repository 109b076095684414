/*
 * An unchecked exception thrown as one shared instance, so its stack trace shows where it was
 * created, not where it was thrown.
 */
package lorvario.util.lang;

public class IgnorableException extends RuntimeException {
	static IgnorableException instance = new IgnorableException();

	private static final long serialVersionUID = -8189274302533445021L;

	public static void throwIt() {
		throw instance;
	}

}
