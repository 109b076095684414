/*
 * Provides platform services: the application type and name, the external storage location, named
 * value holders, memory release, a reversible string encoding and file opening. Debug mode is read
 * once from the debug system property when the object is constructed. encode and decode are
 * inverses: they XOR each UTF-8 byte with MASK_BYTE and wrap the result in Base64.
 * PreferencesApiImpl uses them outside debug mode.
 */
package lorvario.common.gdx.api.impl;

import com.badlogic.gdx.Application;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.api.SystemApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.io.Base64;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.value.Holder;
import lorvario.util.lang.value.impl.DefaultHolder;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.SystemHelper;

@Bean
public class SystemApiImpl extends AbstractApi implements SystemApi {

	public String aplicationName;

	@Autowired(required = false)
	public Application application;

	@Autowired(required = false)
	public PoolManager poolManager;

	Map<String, Holder<?>> holders = new HashMap<String, Holder<?>>();

	boolean debug;

	static final byte MASK_BYTE = 122;

	Base64 base64 = new Base64();

	public SystemApiImpl() {
		super();
		// Boolean.valueOf is true only for the text true in any letter case; a missing property
		// gives false.
		debug = Boolean.valueOf(System.getProperty("debug"));
	}

	/**
	 * application is injected with required set to false, so this throws NullPointerException when
	 * none is present, and getExternalStorageDirectory and openFile hit the same failure.
	 */
	@Override
	public Application.ApplicationType getApplicationType() {
		return application.getType();
	}

	/**
	 * The Android class is reached by name through reflection, so this compiles without Android on
	 * the classpath; every other platform gets the user directory.
	 */
	@Override
	public File getExternalStorageDirectory() {
		switch (getApplicationType()) {
			case Android:
				Class<?> enviromentClass = ReflectHelper.getClass("android.os.Environment");
				return ReflectHelper.<File> invokeMethod(enviromentClass, null, "getExternalStorageDirectory",
						File.class);
		}
		return IOHelper.getUserDir();
	}

	@Override
	public String getApplicationName() {
		return aplicationName;
	}

	@Override
	public File getExternalStorageFile(String fileName) {
		return new File(getExternalStorageDirectory(), fileName);
	}

	@Override
	public PoolManager getPoolManager() {
		return poolManager;
	}

	@Override
	public <T> Holder<T> createHolder(Class<T> type, String name) {
		return createHolder(type, name, null);
	}

	@Override
	public <T> Holder<T> createHolder(Class<T> type, String name, T value) {
		return createHolder(type, name, value, false);
	}

	/**
	 * Names must be unique, but only an assertion checks this; with assertions off a duplicate
	 * replaces the earlier holder. Encoding is offered only for Integer, where CODEC_INT filters
	 * both set and get; any other type goes to throwRuntime before the holder is registered.
	 */
	@Override
	public <T> Holder<T> createHolder(Class<T> type, String name, T value, boolean encode) {
		assert !holders.containsKey(name);
		DefaultHolder holder = context.getBean(DefaultHolder.class);
		if (encode) {
			if (Integer.class.equals(type)) {
				holder.setValueSetFilter(DefaultHolder.CODEC_INT);
				holder.setValueGetFilter(DefaultHolder.CODEC_INT);
			} else {
				LangHelper.throwRuntime("No codec for " + type);
			}
		}

		holder.setValue(value);
		holders.put(name, holder);
		return holder;
	}

	@Override
	public <T> Holder<T> getHolder(Class<T> type, String name) {
		assert holders.containsKey(name);
		return (Holder<T>) holders.get(name);
	}

	@Override
	public Holder<?> getHolder(String name) {
		// With assertions off, a missing name reaches the explicit NullPointerException below.
		assert holders.containsKey(name);
		Holder<?> result = holders.get(name);
		if (result == null) {
			throw new NullPointerException("Holder not found: " + name);
		}
		return result;
	}

	@Override
	public void freeMemory() {
		if (poolManager != null) {
			poolManager.clear();
		}
		System.gc();
	}

	/**
	 * Null passes through unchanged. XOR with a single fixed byte is its own inverse, so decode
	 * applies the same mask after Base64 decoding to get back the original bytes; an IOException
	 * goes to handleRuntime and the result is null.
	 */
	@Override
	public String encode(String source) {
		if (source != null) {
			byte[] bytes = StringHelper.getBytesUtf8(source);
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (bytes[i] ^ MASK_BYTE);
			}
			try {
				source = base64.encode(bytes);
			}
			catch (IOException e) {
				LangHelper.handleRuntime(e);
				source = null;
			}
		}
		return source;
	}

	@Override
	public String decode(String source) {
		String result = null;
		if (source != null) {
			try {
				byte[] bytes = base64.decode(source);
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) (bytes[i] ^ MASK_BYTE);
				}
				result = new String(bytes, "UTF-8");
			}
			catch (IOException e) {
				LangHelper.handleRuntime(e);
			}
		}

		return result;
	}

	@Override
	public boolean isDebug() {
		return debug;
	}

	/**
	 * The event fires before the platform dispatch, so listeners run even if opening fails. On
	 * Android the helper's static openFile is found by name and gets the application as its
	 * Activity argument; other platforms use SystemHelper.
	 */
	@Override
	public void openFile(String path) {
		fireEvent(SystemApi.EVENT_SYSTEM_OPEN_FILE, path);
		switch (getApplicationType()) {
			case Android:
				Class<?> aClass = ReflectHelper.getClass("lorvario.common.android.AndroidHelper");
				Method method = ReflectHelper.findMethod(
						aClass,
						"openFile",
						new Class[]{ReflectHelper.getClass("android.app.Activity"),
						String.class});
				ReflectHelper.invokeQuiet(method, null, application, path);
				break;
			default:
				SystemHelper instance = SystemHelper.getInstance();
				instance.openFile(path);
				break;
		}
	}

}
