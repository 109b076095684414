/*
 * Loads info objects by class and caches them per class. getInfo returns the cached object or
 * calls loadInfo. loadInfo reads a property of another info object named in aliases, or loads a
 * file as XML or Kryo. The file location comes from a system property named after the class, or
 * else from a classpath resource. The class also writes objects as XML and reads XML files back.
 */
package lorvario.common.gdx.api.impl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.api.InfoApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.io.IOHelper;
import lorvario.util.io.KryoBeanFactory;
import lorvario.util.io.ObjectSerializer;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ReflectionXmlStringView;
import lorvario.util.lang.StringHelper;
import lorvario.util.reflect.PropertyAccessor;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.SystemHelper;
import lorvario.xstream.impl.XStreamBeanFactory;

public class InfoApiImpl extends AbstractApi implements InfoApi {

	/**
	 * Filled by successful file loads and by setInfo; entries are never removed.
	 */
	private Map<Class<?>, Object> cache = new HashMap<Class<?>, Object>();
	
	@Autowired
	public KryoBeanFactory<Object, String> kryoBeanFactory;
	
	@Autowired
	public XStreamBeanFactory<Object, String> xstreamBeanFactory;

	// each token has the form: infoClass=containerClass:property
	public String aliases;
	
	/**
	 * Extension used for default classpath locations; init fills it with the platform's preferred
	 * format when unset.
	 */
	public String format;

	/**
	 * When set, a new serializer of this class is created for each xmlExport call.
	 */
	public String xmlObjectSerializerClassName;
	
	class AliasEntry {
		Class<?> type;
		PropertyAccessor accessor;
	}

	Map<Class<?>, AliasEntry> aliasMap = null;

	@Override
	public void init() {
		super.init();
		if (format == null) {
			format = SystemHelper.platformPreferredFormat();
		}
		if (!StringHelper.isEmpty(aliases)) {
			aliasMap = new HashMap<Class<?>, AliasEntry>();
			// Example: the token a.Info=b.Config:info maps class a.Info to the info property of
			// b.Config.
			String[] aliasArr = StringHelper.tokens(aliases);
			for (String alias: aliasArr) {
				String[] oa = StringHelper.tokens(alias, true, "=");
				Class<?> infoType = ReflectHelper.getClass(oa[0]);
				AliasEntry aliasEntry = new AliasEntry();
				oa = StringHelper.tokens(oa[1], true, ":");
				aliasEntry.type = ReflectHelper.getClass(oa[0]);
				aliasEntry.accessor = PropertyAccessor.$(aliasEntry.type, oa[1]);
				aliasMap.put(infoType, aliasEntry);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getInfo(Class<T> refClass) {
		Object info = cache.get(refClass);
		// A cached null counts as missing and triggers another load.
		return (T)(info == null ? loadInfo(refClass) : info);
	}

	@Override
	public <T> void setInfo(T info) {
		// Stored under the runtime class, so a subclass instance is not found by getInfo on its
		// parent class.
		cache.put(info.getClass(), info);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T loadInfo(Class<T> refClass) {
		Object info = null;
		if (aliasMap != null && aliasMap.containsKey(refClass)) {
			AliasEntry aliasEntry = aliasMap.get(refClass);
			// The container is cached through getInfo, but the aliased value is not, so it is read
			// again on each call.
			Object container = getInfo(aliasEntry.type);
			info = aliasEntry.accessor.getProperty(container);
		} else {
			String location = getInfoLocation(refClass);
			// The loader is chosen from the location itself, not from the format field.
			String format = IOHelper.getFormat(location, null);
			info = null;
			try {
				if (isDebugEnabled()) {
					debug("Loading data from " + location);
				}
				if ("xml".equals(format)) {
					info = loadXml(location);
				} else if ("kryo".equals(format)) {
					info = loadKryo(location, refClass);
				} else {
					throw new IllegalArgumentException("Unexpected format: " + format);
				}
				cache.put(refClass, info);
			} catch (Throwable e) {
				// Any failure, including an unknown format, goes to LangHelper.throwRuntime with
				// the location, and nothing is cached.
				LangHelper.throwRuntime("Failed to load data from " + location, e);
			}
		}
		return (T) info;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> T loadKryo(String location, Class<T> refClass) {
		return (T) kryoBeanFactory.readObject((Class<Object>) refClass, location);
	}
	
	private Object loadXml(String location) {
		return xstreamBeanFactory.createBean(location);
	}
	
	protected String getInfoLocation(Class<?> refClass) {
		String location = System.getProperty(refClass.getName());
		// Example: with format xml and no system property for class Foo, the classpath location
		// for Foo.xml is used.
		return location == null ? IOHelper.getClasspathLocation(refClass.getSimpleName() + "." + format) : location;
	}
	
	@Override
	public void xmlExport(Object object, OutputStream out) {
		if (xmlObjectSerializerClassName != null) {
			ObjectSerializer serializer = ReflectHelper.newInstance(ObjectSerializer.class, xmlObjectSerializerClassName);
			try {
				serializer.serializeObject(object, out);
			} catch (IOException e) {
				LangHelper.handleRuntime(e);
			}
		} else {
			// The text is written as UTF-8, and the stream is neither flushed nor closed here.
			String s = ReflectionXmlStringView.toString(object);
			try {
				out.write(s.getBytes("UTF-8"));
			} catch (IOException e) {
				LangHelper.handleRuntime(e);			
			}
		}
	}

	@Override
	public void xmlExport(Object object, String file) {
		xmlExport(object, IOHelper.getFile(file));
	}
	
	@Override
	public void xmlExport(Object object, File file) {
		BufferedOutputStream os = null;
		try {
			os = IOHelper.bufferedOutput(file);
			xmlExport(object, os);
			os.flush();
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		} finally {
			// Closed even when export fails.
			IOHelper.safeClose(os);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T xmlImport(Class<T> refClass, File file) {
		// Reads by absolute path through XStream; refClass only sets the cast, and the result is
		// not cached.
		return (T) loadXml(file.getAbsolutePath());
	}

}
