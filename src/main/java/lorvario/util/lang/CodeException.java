/*
 * A runtime exception that carries a string code along with its own message and localized-message
 * fields. These fields take over from the ones kept by Throwable.
 */
package lorvario.util.lang;

public class CodeException extends RuntimeException {
	public static final String ABORTED_BY_USER = "ABORTED_BY_USER";
	public static final String TIMEOUT = "TIMEOUT";
	public static final String UNAUTHORIZED = "UNAUTHORIZED";
	public static final String UNEXPECTED = "UNEXPECTED";

	private static final long serialVersionUID = 9189198424123621525L;

	/**
	 * Shadows Throwable's message, and getMessage reads this field first.
	 */
	protected String code;

	protected String message;

	protected String localizedMessage;

	public CodeException() {
	}

	public CodeException(String message, String code) {
		super(message);
		setMessage(message);
		setCode(code);
	}

	public CodeException(String message, String code, Throwable cause) {
		super(message, cause);
		setMessage(message);
		setCode(code);
	}

	public CodeException(String message, Throwable cause) {
		super(message, cause);
		setMessage(message);
	}

	/**
	 * The single string is used as both message and code. For example, new CodeException(TIMEOUT)
	 * has code "TIMEOUT", so codeEquals(TIMEOUT) is true.
	 */
	public CodeException(String cause) {
		super(cause);
		setMessage(cause);
		setCode(cause);
	}

	public CodeException(Throwable cause) {
		super(cause);
		// If the cause has a null message, this field stays null and getMessage falls back to the
		// super message, which super(cause) built from cause.toString().
		setMessage(cause.getMessage());
	}

	public String getMessage() {
		return message == null ? super.getMessage() : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Unlike Throwable, this does not fall back to getMessage, so it is null until set.
	 */
	public String getLocalizedMessage() {
		return localizedMessage;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	/**
	 * Null-safe on both sides. A null argument, or an exception with no code, gives false.
	 */
	public boolean codeEquals(String code) {
		return code != null && code.equals(getCode());
	}

	public String toString() {
		// Throwable.toString uses getLocalizedMessage, so when that is unset the first part shows
		// only the class name.
		return super.toString()
				+ (code == null ? "" : ", code=" + code)
				+ (message == null ? "" : ", message=" + message)
				+ (localizedMessage == null ? "" : ", localizedMessage=" + localizedMessage);

	}
}
