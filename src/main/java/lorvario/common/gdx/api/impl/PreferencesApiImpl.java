/*
 * Stores entity objects and single typed entries in a libGDX Preferences store, which it takes
 * lazily from the Application. Entities are turned into JSON by the libGDX Json class and stored
 * under their class name. Outside debug mode both the key and the value pass through the SystemApi
 * encoder. Loaded and saved entities are cached per class. Entries skip that encoding and are
 * cached per key as EntryImpl objects, whose setValue goes through updateEntry to write the store
 * and fire an update event. clearPreferences and importPreferences empty both caches, so later
 * reads come from the store.
 */
package lorvario.common.gdx.api.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.ReflectHelper;

@Bean
public class PreferencesApiImpl extends AbstractApi implements PreferencesApi {
	@Autowired(required = false)
	public Application application;

	public String preferencesName;

	@Autowired
	public SystemApi systemApi;

	Preferences preferences = null;

	/**
	 * Keyed by the entity class; saveEntity uses the runtime class, so a subclass instance is
	 * cached and stored under the subclass name.
	 */
	Map<Class<? extends AbstractEntity>, AbstractEntity> entityCache = new HashMap<Class<? extends AbstractEntity>, AbstractEntity>();

	/**
	 * Holds one EntryImpl per key whatever its type, so a later getEntry with the same key but
	 * another type returns the first entry.
	 */
	Map<String, EntryImpl<?>> entries = new HashMap<String, EntryImpl<?>>();

	Json json = new Json();

	boolean jsonPrettyPrint = false;

	boolean obfuscate = false;

	Holder<Boolean> autoFlush = new Holder.Impl<Boolean>(true);

	/**
	 * Needs systemApi already injected: outside debug mode keys and entity values are encoded and
	 * the JSON is compact; in debug mode they are stored as plain, pretty-printed text.
	 */
	@Override
	public void init() {
		super.init();

		obfuscate = !systemApi.isDebug();

		jsonPrettyPrint = !obfuscate;
	}

	/**
	 * Returns null when no Application is present; otherwise it looks up the encoded key and
	 * decodes the value, so the encoding setting must match the one in force when the value was
	 * saved.
	 */
	private String loadString(String key) {
		String value;
		Preferences preferences = getPreferences();
		if (preferences != null) {
			value = decodeString(preferences.getString(encodeString(key)));
		} else {
			value = null;
		}
		return value;
	}

	private void saveString(String key, String value) {
		getPreferences().putString(encodeString(key), encodeString(value));
	}

	private String encodeString(String value) {
		if (obfuscate) {
			return systemApi.encode(value);
		} else {
			return value;
		}
	}

	private String decodeString(String value) {
		if (obfuscate) {
			return systemApi.decode(value);
		} else {
			return value;
		}
	}

	/**
	 * Created on the first call and then reused; it stays null while no Application has been
	 * injected, which loadString and saveEntity check for.
	 */
	@Override
	public Preferences getPreferences() {
		if (preferences == null && application != null) {
			preferences = application.getPreferences(preferencesName);
		}
		return preferences;
	}

	@Override
	public void clearPreferences() {
		Preferences preferences = getPreferences();
		preferences.clear();
		preferences.flush();
		entityCache.clear();
		entries.clear();
	}

	/**
	 * A cache hit returns the stored instance without reading the store; on a miss, or when an
	 * earlier load cached null, loadEntity runs and caches its result.
	 */
	@Override
	public <T extends AbstractEntity> T getEntity(Class<T> entityType, boolean safe) {
		AbstractEntity value = entityCache.get(entityType);
		if (value == null) {
			return loadEntity(entityType, safe);
		} else {
			return (T) value;
		}
	}

	@Override
	public <T extends AbstractEntity> T getEntity(Class<T> entityType) {
		return getEntity(entityType, false);
	}

	@Override
	public <T extends AbstractEntity> T getEntitySafe(Class<T> entityType) {
		return getEntity(entityType, true);
	}

	/**
	 * The new instance is only cached, not written; it reaches the store once it is passed to
	 * saveEntity.
	 */
	@Override
	public <T extends AbstractEntity> T getOrCreateEntity(Class<T> entityType) {
		T entity = getEntitySafe(entityType);
		if (entity == null) {
			entity = ReflectHelper.newInstance(entityType);
			entityCache.put(entityType, entity);
		}
		return entity;
	}

	@Override
	public <T extends AbstractEntity> T loadEntity(Class<T> entityType, boolean safe) {
		if (log.isDebugEnabled()) {
			log.debug("Loading entity " + entityType);
		}
		String value = loadString(entityType.getName());
		if (log.isDebugEnabled()) {
			log.debug("Loaded entity data:" + value);
		}
		T data;
		// Missing or empty data gives null rather than an error, so a type never saved loads as
		// null even when safe is false.
		if (!StringHelper.isEmpty(value)) {
			try {
				data = json.fromJson(entityType, value);
			}
			catch (Exception e) {
				// With safe false the parse failure goes to LangHelper.throwRuntime; with safe
				// true it is logged, and null is returned and cached.
				if (!safe) {
					LangHelper.throwRuntime("Failed to load entity of type " + entityType + " from string " + value, e);
					data = null;
				} else {
					data = null;
					log.warn("Failed to load entity of type " + entityType + " from string " + value);
				}
			}
		} else {
			data = null;
		}

		if (log.isDebugEnabled()) {
			log.debug("Loaded entity :" + data);
		}

		entityCache.put(entityType, data);
		return data;
	}

	@Override
	public <T extends AbstractEntity> T loadEntity(Class<T> entityType) {
		return loadEntity(entityType, false);
	}

	@Override
	public <T extends AbstractEntity> T loadEntitySafe(Class<T> entityType) {
		return loadEntity(entityType, true);
	}

	@Override
	public <T extends AbstractEntity> void saveEntity(T entity) {
		if (application != null) {
			assert entity != null;
			if (log.isDebugEnabled()) {
				log.debug("Saving entity " + entity);
			}
			String data = json.toJson(entity);
			if (jsonPrettyPrint) {
				data = json.prettyPrint(data);
			}
			if (log.isDebugEnabled()) {
				log.debug("Saved entity data:" + data);
			}
			// Stored under the runtime class name, the same key loadEntity reads for that class,
			// then cached so getEntity returns this instance without parsing again.
			saveString(entity.getClass().getName(), data);
			if (autoFlush.getValue()) {
				getPreferences().flush();
			}
			entityCache.put(entity.getClass(), entity);
		}
	}

	@Override
	public void exportPreferences(Writer out) {
		try {
			out.write(exportPreferences());
		}
		catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
	}

	@Override
	public String exportPreferences() {
		// Exports the raw stored map, so outside debug mode entity keys and values appear in
		// encoded form.
		Map<String, ?> preferencesMap = getPreferences().get();
		Json json = new Json();
		return json.prettyPrint(json.toJson(preferencesMap));
	}

	@Override
	public void importPreferences(String data) {
		// Replaces everything stored with the parsed map and flushes; the caches are then cleared
		// so entities and entries reload from the imported data.
		Map<String, Object> map = new Json().fromJson(HashMap.class, data);
		Preferences preferences = getPreferences();
		preferences.clear();
		preferences.put(map);
		preferences.flush();
		entityCache.clear();
		entries.clear();
	}

	/**
	 * With a null override, absent keys get the libGDX defaults (0, 0f, 0L, false, empty string);
	 * otherwise the override is cast to the boxed type and returned. For example, INTEGER with
	 * override 5 and no stored key gives 5.
	 */
	private Object readEntryValue(Entry.Type type, String key, Preferences preferences, Object defaultValueOverride) {
		Object value = null;
		switch (type) {
			case INTEGER:
				value = defaultValueOverride == null ?
						preferences.getInteger(key) :
						preferences.getInteger(key, (Integer) defaultValueOverride);
				break;
			case FLOAT:
				value = defaultValueOverride == null ?
						preferences.getFloat(key) :
						preferences.getFloat(key, (Float) defaultValueOverride);
				break;
			case LONG:
				value = defaultValueOverride == null ?
						preferences.getLong(key) :
						preferences.getLong(key, (Long) defaultValueOverride);
				break;
			case BOOLEAN:
				value = defaultValueOverride == null ?
						preferences.getBoolean(key) :
						preferences.getBoolean(key, (Boolean) defaultValueOverride);
				break;
			case STRING:
				value = defaultValueOverride == null ?
						preferences.getString(key) :
						preferences.getString(key, ((String) defaultValueOverride));
				break;
			default:
				assert false;
		}
		return value;
	}

	/**
	 * The value must be the boxed class that matches type, or the cast throws ClassCastException;
	 * a null numeric or boolean value fails on unboxing.
	 */
	private void writeEntryValue(Entry.Type type, String key, Preferences preferences, Object value) {
		switch (type) {
			case INTEGER:
				preferences.putInteger(key, ((Integer) value));
				break;
			case FLOAT:
				preferences.putFloat(key, ((Float) value));
				break;
			case LONG:
				preferences.putLong(key, ((Long) value));
				break;
			case BOOLEAN:
				preferences.putBoolean(key, ((Boolean) value));
				break;
			case STRING:
				preferences.putString(key, ((String) value));
				break;
			default:
				assert false;
		}
	}

	@Override
	public <T> Entry<T> getEntry(Entry.Type type, String key) {
		return getEntry(type, key, null);
	}

	/**
	 * The store is read only when the entry is first created, so defaultValueOverride on later
	 * calls for the same key has no effect.
	 */
	@Override
	public <T> Entry<T> getEntry(Entry.Type type, String key, T defaultValueOverride) {
		EntryImpl<T> entry = ((EntryImpl<T>) entries.get(key));
		if (entry == null) {
			entry = new EntryImpl<T>(this, type, key);
			entries.put(key, entry);
			entry.value = (T) readEntryValue(type, key, getPreferences(), defaultValueOverride);
		}
		return entry;
	}

	/**
	 * Updates the cached value, writes it to the store without encoding and notifies listeners,
	 * but does not flush; call flush() to persist it.
	 */
	@Override
	public <T> void updateEntry(Entry<T> entry, T value) {
		EntryImpl<T> _entry = ((EntryImpl<T>) entry);
		Entry.Type type = entry.type;
		String key = entry.key;
		Preferences preferences = getPreferences();
		_entry.value = value;
		writeEntryValue(type, key, preferences, value);
		fireEntityUpdated(entry);
	}

	/**
	 * setValue goes through the owning api so the cache, the store and the event stay in step;
	 * setting the value field directly skips all three.
	 */
	public class EntryImpl<T> extends Entry<T> {

		private static final long serialVersionUID = 4487460337513036301L;

		T value;

		private final PreferencesApi api;

		protected EntryImpl(PreferencesApi api, Entry.Type type, String key) {
			super(type, key);
			this.api = api;
		}

		@Override
		public T getValue() {
			return value;
		}

		@Override
		public void setValue(T value) {
			api.updateEntry(this, value);
		}

	}

	@Override
	public Holder<Boolean> autoFlush() {
		return autoFlush;
	}

	@Override
	public void flush() {
		getPreferences().flush();
	}
}
