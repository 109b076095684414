package lorvario.util.log;

import java.io.PrintStream;

/**
 * Creates {@link Log}s. Output goes to the replaceable {@link #writer} (System.out/err by default),
 * the threshold is {@link #level} (system property "log.level": a priority number or DEBUG, INFO...).
 */
public class LogFactory {

	public interface Writer {
		void write(int priority, String name, String msg, Throwable t);
	}

	private static final String[] NAMES = { "", "", "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL" };

	public static int level = parseLevel(System.getProperty("log.level", "INFO"));

	public static Writer writer = new Writer() {
		@Override
		public void write(int priority, String name, String msg, Throwable t) {
			PrintStream out = priority >= Log.WARN ? System.err : System.out;
			out.println(NAMES[Math.max(0, Math.min(priority, 7))] + " [" + name + "] " + msg);
			if (t != null) {
				t.printStackTrace(out);
			}
		}
	};

	static int parseLevel(String s) {
		for (int i = 2; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(s)) return i;
		}
		return Integer.parseInt(s);
	}

	public static Log getLog(Class<?> type) {
		String n = type.getName();
		return new Log(n.substring(n.lastIndexOf('.') + 1));
	}

	public static Log getLog(Object owner) {
		return owner instanceof Class ? getLog((Class<?>) owner) : getLog(owner.getClass());
	}
}
