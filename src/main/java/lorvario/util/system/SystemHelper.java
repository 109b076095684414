package lorvario.util.system;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.util.Map;
import java.util.Properties;

import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class SystemHelper {
	private static final SystemHelper INSTANCE = new SystemHelper();

	protected transient Log log = LogFactory.getLog(getClass());

	public static SystemHelper getInstance() {
		return INSTANCE;
	}

	/** True on a real Android VM (not on a desktop JVM hosting Android classes, e.g. Robolectric). */
	private static boolean isAndroid() {
		try {
			Class.forName("android.app.Activity");
		} catch (Throwable e) {
			return false;
		}
		return System.getProperty("java.vendor", "").contains("Android")
				|| "Dalvik".equals(System.getProperty("java.vm.name"));
	}

	/** Preferred format of context, layout and info resources: "kryo" on Android, else "xml". */
	public static String platformPreferredFormat() {
		return isAndroid() ? "kryo" : "xml";
	}

	public static void setSystemProperties(Properties properties, boolean overwrite) {
		for (Map.Entry<Object, Object> e : properties.entrySet()) {
			String key = (String) e.getKey();
			if (overwrite || System.getProperty(key) == null) {
				System.setProperty(key, (String) e.getValue());
			}
		}
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	/** Opens the file, or browses the URI, with the desktop's application for it, if the desktop supports that. */
	public void openFile(String path) {
		boolean uri = path.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*");
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(uri ? Desktop.Action.BROWSE : Desktop.Action.OPEN)) {
				if (uri) {
					Desktop.getDesktop().browse(new URI(path));
				} else {
					Desktop.getDesktop().open(new File(path));
				}
				return;
			}
		} catch (Exception e) {
			log.warn("Failed to open file: " + path, e);
			return;
		}
		log.info("Opening files is not supported here: " + path);
	}
}
