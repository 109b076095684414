/*
 * Declares system-level services. These cover the application name, debug flag and libGDX
 * application type, and value holders looked up or created by class and id, with an optional
 * default. They also include the shared PoolManager, external storage paths, opening files, and
 * string encode and decode.
 */
package lorvario.common.gdx.api;

import com.badlogic.gdx.Application;

import java.io.File;

import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.value.Holder;

/**
 * 
 * API for some system level staff 
 * like base directories, 
 * config files(preferences) 
 * core usually used facilities  
 *
 */
public interface SystemApi extends Api {
	/**
	 * Built from Api's EVENT_PREFIX, so it shares that prefix with EVENT_ENTITY_UPDATED.
	 */
	public static final String EVENT_SYSTEM_OPEN_FILE = EVENT_PREFIX + "EVENT_SYSTEM_OPEN_FILE";
	String getApplicationName();
	boolean isDebug();
	Application.ApplicationType getApplicationType();
	<T> Holder<T> getHolder(Class<T> valueClass, String id);
	<T> Holder<T> createHolder(Class<T> valueClass, String id,
			T defaultValue);
	<T> Holder<T> createHolder(Class<T> valueClass, String id);
	Holder<?> getHolder(String id);

	PoolManager getPoolManager();
	void freeMemory();
	File getExternalStorageFile(String externalPath);
	File getExternalStorageDirectory();
	void openFile(String file);
	<T> Holder<T> createHolder(Class<T> valueClass, String id, T defaultValue,
			boolean useId);
	String encode(String s);
	String decode(String s);
}
