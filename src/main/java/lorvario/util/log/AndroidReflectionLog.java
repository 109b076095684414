package lorvario.util.log;

import java.lang.reflect.Method;

/**
 * Makes every {@link Log} write to android.util.Log, found by reflection (this class loads on any platform).
 * Log priorities are android.util.Log's; the tag is the log's name.
 */
public class AndroidReflectionLog implements LogFactory.Writer {
	private final Method println, getStackTraceString;

	private AndroidReflectionLog(Class<?> androidLog) throws NoSuchMethodException {
		println = androidLog.getMethod("println", int.class, String.class, String.class);
		getStackTraceString = androidLog.getMethod("getStackTraceString", Throwable.class);
	}

	public static void init() {
		try {
			LogFactory.writer = new AndroidReflectionLog(Class.forName("android.util.Log"));
		} catch (Exception e) {
			LogFactory.getLog(AndroidReflectionLog.class).warn("android.util.Log not found, logging unchanged", e);
		}
	}

	@Override
	public void write(int priority, String name, String msg, Throwable t) {
		try {
			println.invoke(null, priority, name, t == null ? msg : msg + '\n' + getStackTraceString.invoke(null, t));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
