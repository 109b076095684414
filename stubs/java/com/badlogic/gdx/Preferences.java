// Stand-in for libGDX 0.9.x (no registry serves it): named key/value store, persisted on flush().
package com.badlogic.gdx;

import java.util.Map;

public interface Preferences {
	void putBoolean(String key, boolean val);

	void putInteger(String key, int val);

	void putLong(String key, long val);

	void putFloat(String key, float val);

	void putString(String key, String val);

	void put(Map<String, ?> vals);

	boolean getBoolean(String key);

	int getInteger(String key);

	long getLong(String key);

	float getFloat(String key);

	String getString(String key);

	boolean getBoolean(String key, boolean defValue);

	int getInteger(String key, int defValue);

	long getLong(String key, long defValue);

	float getFloat(String key, float defValue);

	String getString(String key, String defValue);

	Map<String, ?> get();

	void clear();

	void remove(String key);

	void flush();
}
