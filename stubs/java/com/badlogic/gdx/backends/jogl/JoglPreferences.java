// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): preferences kept as strings in a
// java.util.Properties file <user.home>/.prefs/<name>, read on creation, written by flush().
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.*;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class JoglPreferences implements Preferences {
	private final Properties properties = new Properties();
	private final File file;

	public JoglPreferences(String name) {
		file = new File(System.getProperty("user.home"), ".prefs/" + name);
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (IOException e) {
				throw new GdxRuntimeException("Couldn't read preferences: " + file, e);
			}
	}

	/** The application's preferences of that name, made once per application (cache). */
	public static Preferences get(Map<String, Preferences> cache, String name) {
		synchronized (cache) {
			Preferences p = cache.get(name);
			if (p == null) cache.put(name, p = new JoglPreferences(name));
			return p;
		}
	}

	public void putBoolean(String key, boolean val) {
		properties.put(key, Boolean.toString(val));
	}

	public void putInteger(String key, int val) {
		properties.put(key, Integer.toString(val));
	}

	public void putLong(String key, long val) {
		properties.put(key, Long.toString(val));
	}

	public void putFloat(String key, float val) {
		properties.put(key, Float.toString(val));
	}

	public void putString(String key, String val) {
		properties.put(key, val);
	}

	public void put(Map<String, ?> vals) {
		for (Map.Entry<String, ?> e : vals.entrySet()) properties.put(e.getKey(), String.valueOf(e.getValue()));
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public int getInteger(String key) {
		return getInteger(key, 0);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public boolean getBoolean(String key, boolean defValue) {
		return Boolean.parseBoolean(properties.getProperty(key, Boolean.toString(defValue)));
	}

	public int getInteger(String key, int defValue) {
		return Integer.parseInt(properties.getProperty(key, Integer.toString(defValue)));
	}

	public long getLong(String key, long defValue) {
		return Long.parseLong(properties.getProperty(key, Long.toString(defValue)));
	}

	public float getFloat(String key, float defValue) {
		return Float.parseFloat(properties.getProperty(key, Float.toString(defValue)));
	}

	public String getString(String key, String defValue) {
		return properties.getProperty(key, defValue);
	}

	public Map<String, ?> get() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : properties.stringPropertyNames()) map.put(key, properties.getProperty(key));
		return map;
	}

	public void clear() {
		properties.clear();
	}

	public void remove(String key) {
		properties.remove(key);
	}

	public void flush() {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			// This stub writes the plain properties text format, whereas libGDX's desktop
			// preferences store the file as XML, so a file written by one is not read by the
			// other.
			properties.store(out, null);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't write preferences: " + file, e);
		}
	}
}
