/*
 * Declares settings storage on top of a libGDX Preferences store. Whole entities are loaded,
 * fetched, created or saved by class. Single values are read as typed Entry objects by type and
 * key, optionally with a default, and written back through updateEntry. The store can also be
 * exported to and imported from text, cleared, and flushed, and it exposes an autoFlush holder.
 */
package lorvario.common.gdx.api;

import com.badlogic.gdx.Preferences;

import java.io.Writer;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;

public interface PreferencesApi extends Api {

	/**
	 * Typed handle for one preference key; subclasses decide how getValue and setValue reach the
	 * store.
	 */
	static abstract class Entry <T> extends AbstractEntity {
		
		/**
		 * Kinds of value an entry can hold, each tied through valueType to the boxed Java class
		 * used for it.
		 */
		public static enum Type {
			BOOLEAN (Boolean.class),
			FLOAT (Float.class),
			INTEGER (Integer.class),
			LONG (Long.class),
			STRING (String.class)
			;
			Type (Class<?> valueType) {
				this.valueType = valueType;
			}
			public final Class<?> valueType;
		}
		
		private static final long serialVersionUID = -821172976403945145L;

		/**
		 * Type and key are checked only when assertions are enabled; both stay fixed once set.
		 */
		public Entry(Type type, String key) {
			assert type != null;
			assert key != null;
			
			this.type = type;
			this.key = key;
		}

		public final Type type;
		public final String key;
		public abstract T getValue();
		public abstract void setValue (T value);
		
	}

	Holder<Boolean> autoFlush();

	<T extends AbstractEntity> T loadEntitySafe(
			Class<T> entityClass);

	<T extends AbstractEntity> T getEntity(Class<T> entityClass);

	<T extends AbstractEntity> T loadEntity(
			Class<T> entityClass);

	<T extends AbstractEntity> void saveEntity(T e);

	Preferences getPreferences();

	<T extends AbstractEntity> T getOrCreateEntity(Class<T> entityClass);

	void flush();

	<T> Entry<T> getEntry(Entry.Type type, String key);

	<T> void updateEntry(Entry<T> e, T value);

	<T> Entry<T> getEntry(Entry.Type type, String key, T defaultValue);

	<T extends AbstractEntity> T getEntitySafe(Class<T> entityClass);

	<T extends AbstractEntity> T loadEntity(Class<T> entityClass,
			boolean skipExisting);

	<T extends AbstractEntity> T getEntity(Class<T> entityClass,
			boolean skipExisting);

	void exportPreferences(Writer out);

	String exportPreferences();
	
	void importPreferences(String preferencesAsString);

	void clearPreferences();
	
}
