/*
 * Reads and writes a named property of an object by reflection, where the name may be a dotted
 * path such as "user.address.street". Resolution runs once per accessor: each path segment becomes
 * a child accessor resolved against the type of the previous one. The last segment's public field,
 * get/is getter and one-argument setter are then found on the class that holds it. Reads walk
 * every child accessor; writes walk all but the last and apply this accessor's setter or field to
 * the holder. Accessors are shared through a static cache.
 */
package lorvario.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;

/**
 * Proprerty is defined by multiple attributes. Accessor may get value of property and set it. Property may point to parent object.
 * Examples:
 * <pre>
 * $(contextClass, "name") -> getName()
 * $(contextClass, "user.name") -> $(contextClass, "user").getName()
 * $(contextClass, "user.address.street") -> $(contextClass, "user").$("address").getStreet()
 * </pre> 
 *
 */
public class PropertyAccessor<C, V> extends XmlStringViewAdapter {

	private static final String GET_PREFIX = "get";
	private static final String IS_PREFIX = "is";

	public static final String PROPERTY_SEPARATOR = ".";

	private static final String SET_PREFIX = "set";

	public static final int PROPERTY_SEPARATOR_LENGTH = PROPERTY_SEPARATOR.length();
	
	/**
	 * Keyed by class name, a colon and the path, e.g. "p.User:user.name".
	 */
	final static Map<String, PropertyAccessor> cache = new HashMap<String, PropertyAccessor>(); 

	/**
	 * Path to property, e.g. "user.name"
	 */
	protected String path;

	/**
	 * context class from where to get property from
	 */
	protected Class<?> contextClass;

	/**
	 * class of the property value
	 */
	protected Class<?> propertyClass;

	/**
	 * When path is compound: person.exp. list&lt;PropertyAccessor&gt;{ person, exp } 
	 */
	protected List<PropertyAccessor> intermediateList;

	/**
	 * Simple field
	 */
	protected Field field;
	protected Method getter;
	protected Method setter;

	/**
	 * Last segment of path, the name looked up on the holder class.
	 */
	private String propertyName;

	/**
	 * Once true, resolve does no more work, so the accessor stays bound to the first class it
	 * resolved against even when later called with another.
	 */
	protected boolean resolved;

	protected PropertyAccessor() {
	}

	protected PropertyAccessor(Class<?> clazz, String path) {
		setPath(path);
		resolve(clazz);
	}
	
	/**
	 * Builds and resolves the accessor on first use, so an unresolvable segment in a dotted path
	 * throws here.
	 */
	public static <C, V> PropertyAccessor<C, V> $(Class<?> bean, String property) {
		String key = bean.getName() + ":" + property;
		PropertyAccessor pa = cache.get(key);
		if (pa == null) {
			pa = new PropertyAccessor(bean, property);
			cache.put(key, pa);
		}
		return pa;
	}

	public static <C, V> PropertyAccessor<C, V> $(Object bean, String property) {
		// Uses the runtime class of bean, so a subclass instance gets its own cached accessor.
		return $(bean.getClass(), property);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Class<?> getContextClass() {
		return contextClass;
	}

	public void setContextClass(Class<?> contextClass) {
		this.contextClass = contextClass;
	}

	public Class<?> getPropertyClass() {
		return propertyClass;
	}

	/**
	 * 
	 * @param clazz
	 * @return true if the property can be read or written
	 */
	protected boolean resolve(Class<?> clazz) {
		if (clazz == null) {
			throw new NullPointerException("contextClass not specified");
		}
		if (!resolved) {
			this.contextClass = clazz;
			
			// build property name
			String propertyName;
			// Example: "user.name" on Person yields child "user" resolved on Person and child
			// "name" resolved on the type of user, with propertyName "name".
			if (path.indexOf(PROPERTY_SEPARATOR) != -1) {
				// Quoting is needed because a bare "." is a regex matching every character, which
				// would leave split with no parts.
				String[] arr = path.split(Pattern.quote(PROPERTY_SEPARATOR));
				intermediateList = new ArrayList<PropertyAccessor>(arr.length - 1);
				for (String propertyString : arr) {
					PropertyAccessor propertyAccessor = new PropertyAccessor();
					propertyAccessor.setPath(propertyString);
					Class<?> propertyClass = propertyAccessor.getPropertyClass(clazz);
					if (propertyClass == null) {
						// A segment with no public field, getter or setter has no known type, so
						// the walk cannot continue.
						throw new NullPointerException("Failed to resolve property '" + propertyString + "' for " + clazz);
					}
					intermediateList.add(propertyAccessor);
					clazz = propertyClass;
				}
				propertyName = arr[arr.length - 1];
			} else {
				propertyName = path;
			}
			this.propertyName = propertyName;

			// For a dotted path this is the last child's context class, the type of the
			// next-to-last segment's value.
			clazz = getTargetClass();
			try {
				// getField sees only public fields, inherited ones included; a missing field is
				// not an error here.
				field = clazz.getField(propertyName);
			} catch (NoSuchFieldException e) {
			} catch (SecurityException e) {
			}

			try {
				getter = clazz.getMethod(buildAccessorName(GET_PREFIX, propertyName));
			} catch (SecurityException e) {
			} catch (NoSuchMethodException e) {
			}

			if (getter == null) {
				try {
					getter = clazz.getMethod(buildAccessorName(IS_PREFIX, propertyName));
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
				}
			}

			// Takes the first public one-argument method with the setter name that getMethods
			// returns.
			try {
				Method ms[] = clazz.getMethods();
				if (ms != null && setter == null) {
					String setName = buildAccessorName(SET_PREFIX, propertyName);
					for (Method m : ms) {
						Class<?>[] params = m.getParameterTypes();
						if (params != null && params.length == 1 && m.getName().equals(setName)) {
							setter = m;
							break;
						}
					}
				}
			} catch (SecurityException e) {
			}

			// Type comes from the field first, then the getter's return type, then the setter's
			// parameter; it stays null when none exists.
			if (field != null) {
				propertyClass = field.getType();
			} else if (getter != null) {
				propertyClass = getter.getReturnType();
			} else if (setter != null) {
				propertyClass = setter.getParameterTypes()[0];
			}

			resolved = true;
		}

		return canGetProperty() || canSetProperty();
	}

	private String buildAccessorName(String prefix, String name) {
		int len = name.length();
		StringBuilder sb = new StringBuilder(prefix.length() + len);
		sb.append(prefix);
		// Example: ("get", "name") gives "getName"; an empty name makes charAt(0) throw.
		sb.append(Character.toUpperCase(name.charAt(0)));
		sb.append(name, 1, len);
		return sb.toString();
	}

	/**
	 * Returns class of property-holding object
	 */
	protected Class<?> getTargetClass() {
		Class<?> clazz;
		if (isCompound()) {
			PropertyAccessor pa = intermediateList.get(intermediateList.size() - 1);
			clazz = pa.contextClass;
		} else {
			clazz = contextClass;
		}
		return clazz;
	}

	public boolean isCompound() {
		return intermediateList != null && intermediateList.size() > 0;
	}

	/**
	 * @param context object to extract property from
	 * @return value of the property
	 */
	public Object getProperty(Object context) {
		assert context != null;
		if (!resolved) {
			resolve(context.getClass());
		}
		Object result = null;
		// Each child, the last included, reads from the value the previous one returned, so the
		// final value comes out of the loop.
		if (isCompound()) {
			Object obj = context;
			int size = intermediateList.size();
			for (int i = 0; i < size; i++) {
				// A null midway stops the walk and names the accessor of the segment that produced
				// it.
				if (obj == null) {
					PropertyAccessor pa = intermediateList.get(i - 1);
					throw new NullPointerException("Property not found for " + pa); 
				}
				PropertyAccessor pa = intermediateList.get(i);
				obj = pa.getProperty(obj);
			}
			result = obj;
		} else {
			try {
				// A public field is read in preference to the getter.
				if (field != null) {
					result = field.get(context);
				} else if (getter != null) {
					result = getter.invoke(context);
				} else {
					LangHelper.throwRuntime("Unable to resolve property getter: " + this);
				} 
			} catch (Exception e) {
				LangHelper.handleRuntime(e);
			}
		}
		return result;
	}

	public void setProperty(Object context, Object value) {
		resolve(context.getClass());
		// either target object to set property to or given context itself
		Object target = null;

		if (isCompound()) {
			int size = intermediateList.size();
			target = context;
			// Stops before the last child, so target is the object holding the final property;
			// this accessor's own setter or field applies to it.
			for (int i = 0; i < size - 1; i++) {
				PropertyAccessor pa = intermediateList.get(i);
				target = pa.getProperty(target);
				if (target == null) {
					PropertyAccessor pAccessor = intermediateList.get(i);
					throw new NullPointerException("Null for property named '" + pAccessor.propertyName + "' in a path '" + path + "' for target '" + context + "'");
				}
			}
		} else {
			target = context;
		}

		try {
			// Writes prefer the setter over the field, the reverse of getProperty's order.
			if (setter != null) {
				setter.invoke(target, value);
			} else if (field != null) {
				field.set(target, value);
			} else {
				LangHelper.throwRuntime("Unable to resolve property setter: " + this);
			}
		} catch (Exception e) {
			// Any reflection failure is rethrown with target, value, value class and the chosen
			// members.
			LangHelper.throwRuntime("Failed to set property:\r\n" + "target=" + target + "\r\n" + "value=" + value + "\r\n" + "valueClass=" + (value == null ? null : value.getClass()) + "\r\n"
					+ "field=" + field + "\r\n" + "setter=" + setter, e);
		}
	}

	public Class<?> getPropertyClass(Class<?> contextClass) {
		// Used by resolve on each child to find the class of the next segment; returns null when
		// the segment has no field, getter or setter.
		resolve(contextClass);
		return propertyClass;
	}

	@Override
	public String toString() {
		return new XmlStringBuilder(this).toString();
	}

	public boolean canSetProperty() {
		return field != null || setter != null;
	}

	public boolean canGetProperty() {
		return field != null || getter != null;
	}

	@Override
	public void xmlAttrs(XmlStringBuilder xml) {
		xml.attr("contextClass", contextClass);
		xml.attr("path", path);
		xml.attr("propertyName", propertyName);
		xml.attr("propertyClass", propertyClass);
		xml.attr("field", field);
		xml.attr("getter", getter);
		xml.attr("setter", setter);
		xml.attr("resolved", resolved);
	}

	@Override
	public void xmlContent(XmlStringBuilder xml) {
		xml.elements(intermediateList);
	}

}
