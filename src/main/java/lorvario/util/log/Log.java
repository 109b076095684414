/*
 * Logger that drops messages below LogFactory.level and hands the rest to LogFactory.writer. Both
 * are static and read on every call, so changing them affects existing Log objects at once. Each
 * level has a plain form, a form with a throwable and a format form.
 */
package lorvario.util.log;

/**
 * Logger: commons-logging style methods, printf-style varargs and a timer.
 * Priorities follow android.util.Log (VERBOSE=2 .. ASSERT=7).
 */
public class Log {
	public static final int TRACE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6, FATAL = 7;

	protected final String name;
	private long timer;

	public Log(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled(int priority) {
		// With level INFO (4), DEBUG (3) is dropped and WARN (5) passes.
		return priority >= LogFactory.level;
	}

	public boolean isDebugEnabled() {
		return isEnabled(DEBUG);
	}

	public boolean isInfoEnabled() {
		return isEnabled(INFO);
	}

	public void log(int priority, String msg) {
		log(priority, msg, null);
	}

	public void log(int priority, Object msg, Throwable t) {
		if (isEnabled(priority)) {
			LogFactory.writer.write(priority, name, String.valueOf(msg), t);
		}
	}

	private void logf(int priority, String format, Object... args) {
		if (isEnabled(priority)) {
			// String.format runs only for enabled priorities, so disabled calls skip the cost of
			// formatting.
			LogFactory.writer.write(priority, name, String.format(format, args), null);
		}
	}

	/**
	 * A call with a single String picks the Object form rather than the format form, so a '%' in a
	 * plain message is printed as it is.
	 */
	public void debug(Object msg) { log(DEBUG, msg, null); }
	public void debug(Object msg, Throwable t) { log(DEBUG, msg, t); }
	public void debug(String format, Object... args) { logf(DEBUG, format, args); }
	public void info(Object msg) { log(INFO, msg, null); }
	public void info(Object msg, Throwable t) { log(INFO, msg, t); }
	public void info(String format, Object... args) { logf(INFO, format, args); }
	public void warn(Object msg) { log(WARN, msg, null); }
	public void warn(Object msg, Throwable t) { log(WARN, msg, t); }
	public void warn(String format, Object... args) { logf(WARN, format, args); }
	public void error(Object msg) { log(ERROR, msg, null); }
	public void error(Object msg, Throwable t) { log(ERROR, msg, t); }
	public void error(String format, Object... args) { logf(ERROR, format, args); }
	public void fatal(Object msg) { log(FATAL, msg, null); }
	public void fatal(Object msg, Throwable t) { log(FATAL, msg, t); }
	public void fatal(String format, Object... args) { logf(FATAL, format, args); }

	public void resetTimer() {
		timer = System.currentTimeMillis();
	}

	/** @return ms since the last {@link #resetTimer()} */
	public long getTimer() {
		// Before the first resetTimer the timer is 0, so this returns the milliseconds since the
		// epoch.
		return System.currentTimeMillis() - timer;
	}
}
