/*
 * Converts text into Java primitives, their wrappers, String, Class, Date, URL and enum constants.
 * getValue(String, Class) picks a branch by asking, in a fixed order, whether the requested type
 * accepts each listed class. Private helpers try decimal and then hexadecimal for integral types,
 * and date formats are kept in a cache per instance. Any failure is reported through throwError.
 * The constructor registers the supported classes and their lower-cased names as aliases.
 */
package lorvario.xstream.impl;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lorvario.util.lang.value.IValueParser;
import lorvario.util.reflect.ReflectHelper;

public class BasicConverter extends AbstractConverter<Object> implements
		IValueParser {

	public static final String ONE = "1";

	public static final String STRING_DELIMITER = ",";

	public static final String ZERO = "0";

	/**
	 * Aliases come from these simple names, such as "integer", "int", "character" and "url";
	 * "boolean" maps to Boolean.class because the wrapper comes after the primitive.
	 */
	static Class<?>[] SUPPORTED_CLASSES = { boolean.class, Boolean.class,
			byte.class, Byte.class, char.class, Character.class, double.class,
			Double.class, float.class, Float.class, int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, String.class,
			Class.class, Date.class, URL.class };

	public static int[] DEFAULT_DATE_FORMATS = { DateFormat.DEFAULT,
			DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM,
			DateFormat.SHORT };

	/**
	 * Keyword names of primitive types, looked up before general class lookup when a Class value
	 * is requested.
	 */
	static Map<String, Class<?>> PRIMITIVE_CLASS_MAP = new HashMap<String, Class<?>>();

	static {
		PRIMITIVE_CLASS_MAP.put("boolean", boolean.class);
		PRIMITIVE_CLASS_MAP.put("byte", byte.class);
		PRIMITIVE_CLASS_MAP.put("char", char.class);
		PRIMITIVE_CLASS_MAP.put("double", double.class);
		PRIMITIVE_CLASS_MAP.put("float", float.class);
		PRIMITIVE_CLASS_MAP.put("int", int.class);
		PRIMITIVE_CLASS_MAP.put("long", long.class);
		PRIMITIVE_CLASS_MAP.put("short", short.class);
	}

	/**
	 * Holds one DateFormat per style, under keys such as "dateFormat3".
	 */
	private Map<Object, Object> cache = new HashMap<Object, Object>();

	public BasicConverter() {
		super(SUPPORTED_CLASSES);
	}

	@Override
	public Object getValue(NodeInfo nodeInfo, Class<?> propertyClass) {
		Object o = null;
		try {
			o = getValue(nodeInfo.getText(), propertyClass);
		} catch (Exception e) {
			throwError("Failed get value of class " + propertyClass
					+ " from nodeInfo: " + nodeInfo, e);
		}
		return o;
	}

	private Long parseLong(String text) {
		Long l = null;
		// Null or blank text yields null, not an error.
		if (text != null && text.trim().length() > 0) {
			// Decimal is tried first; if that fails, a "0x" or "#" prefix is stripped and the rest
			// is read as hex, otherwise the whole text is read as hex: "10" gives 10, "ff" gives
			// 255 and "#10" gives 16.
			try {
				l = Long.valueOf(text);
			} catch (NumberFormatException e) {
				l = text.startsWith("0x") ? new Long(Long.parseLong(text
						.substring(2), 16)) : text.startsWith("#") ? new Long(
						Long.parseLong(text.substring(1), 16))
						: new Long(Long.parseLong(text, 16));
			}
		}
		return l;
	}

	private Integer parseInteger(String text) {
		Integer integer = null;
		// Uses the same decimal-then-hex rule as parseLong; the text is not trimmed, so " 5" fails
		// both readings and the exception reaches getValue.
		if (text != null && text.trim().length() > 0) {
			try {
				integer = Integer.valueOf(text);
			} catch (NumberFormatException e) {
				integer = text.startsWith("0x") ? new Integer(Integer
						.parseInt(text.substring(2), 16))
						: text.startsWith("#") ? new Integer(Integer.parseInt(
								text.substring(1), 16)) : new Integer(Integer
								.parseInt(text, 16));
			}
		}
		return integer;
	}

	private Short parseShort(String text) {
		Short result = null;
		if (text != null && text.trim().length() > 0) {
			try {
				result = Short.valueOf(text);
			} catch (NumberFormatException e) {
				result = text.startsWith("0x") ? new Short(Short.parseShort(
						text.substring(2), 16)) : text.startsWith("#") ? new Short(
						Short.parseShort(text.substring(1), 16))
						: new Short(Short.parseShort(text, 16));
			}
		}
		return result;
	}

	private Byte parseByte(String text) {
		Byte b = null;
		if (text != null && text.trim().length() > 0) {
			try {
				b = Byte.valueOf(text);

			} catch (NumberFormatException e) {
				b = text.startsWith("0x") ? new Byte(Byte.parseByte(text
						.substring(2), 16)) : text.startsWith("#") ? new Byte(
						Byte.parseByte(text.substring(1), 16)) : new Byte(Byte
						.parseByte(text, 16));
			}
		}
		return b;
	}

	private Date parseDate(String text) {
		Date date = null;
		// Styles are tried in array order with the default locale, and the first one that parses
		// wins; if none parses, the result is null and no error is raised.
		for (int i = 0; date == null && i < DEFAULT_DATE_FORMATS.length; i++) {
			DateFormat format = getDateFormat(DEFAULT_DATE_FORMATS[i]);
			try {
				date = format.parse(text);
			} catch (ParseException e) {
				date = null;
			}
		}
		return date;
	}

	private DateFormat getDateFormat(int style) {
		String key = "dateFormat" + style;
		DateFormat format = (DateFormat)cache.get(key);
		if (format == null) {
			format = DateFormat.getDateInstance(style);
			cache.put(key, format);
		}
		return format;
	}

	@Override
	@SuppressWarnings({"unchecked"})
	public <T> T getValue(String text, Class<T> propertyClass) {
		Object value = text;
		Object result = null;

		if (text != null) {
			try {
				// string range enum class handling
				if (propertyClass.isEnum()) {
					value = Enum.valueOf((Class)propertyClass, text);
				} else if (isAssignableFrom(propertyClass, boolean.class,
						Boolean.class)) {
					// "0" and "1" become false and true; any other text is true only if it equals
					// "true" ignoring case, so "yes" gives false.
					value = ZERO.equals(text) ? Boolean.FALSE
							: ONE.equals(text) ? Boolean.TRUE : Boolean
									.valueOf(text);
				} else if (isAssignableFrom(propertyClass, byte.class,
						Byte.class)) {
					value = parseByte(text);
				} else if (isAssignableFrom(propertyClass, char.class,
						Character.class)) {
					// Only the first character is used; empty text throws, and the error is
					// reported through throwError.
					value = Character.valueOf(text.charAt(0));
				} else if (isAssignableFrom(propertyClass, double.class,
						Double.class)) {
					// Unlike the integral types, the floating-point types have no hex fallback.
					value = Double.valueOf(text);
				} else if (isAssignableFrom(propertyClass, float.class,
						Float.class)) {
					value = Float.valueOf(text);
				} else if (isAssignableFrom(propertyClass, int.class,
						Integer.class)) {
					value = parseInteger(text);
				} else if (isAssignableFrom(propertyClass, long.class,
						Long.class)) {
					value = parseLong(text);
				} else if (isAssignableFrom(propertyClass, short.class,
						Short.class)) {
					value = parseShort(text);
				} else if (isAssignableFrom(propertyClass, String.class)) {
					// the text itself is the value
				} else if (isAssignableFrom(propertyClass, Class.class)) {
					// Primitive names such as "int" come from PRIMITIVE_CLASS_MAP; all other names
					// go to ReflectHelper.getClass.
					value = isPrimitiveClass(text) ?
              getPrimitiveClass(text) : ReflectHelper.getClass(text);
				} else if (isAssignableFrom(propertyClass, Date.class)) {
					value = parseDate(text);
				} else if (isAssignableFrom(propertyClass, URL.class)) {
					try {
						value = new URL(text);
					} catch (MalformedURLException e) {
						throwError("Failed to create URL: " + text, e);
						text = null;
						value = null;
					}
				} else {
					// An unsupported type is thrown here and caught just below, where it is
					// wrapped again with the text added.
					throw new RuntimeException(
							"Invalid property class: " + propertyClass);
				}
			} catch (Exception e) {
				throwError("Failed get value of class " + propertyClass
						+ " from text: " + text, e);
				value = null;
			}
		} else {
			// Null text always yields null, whatever type is requested.
			value = null;
			text = null;
		}
		result = value;

		return (T)result;
	}

	public static final boolean isPrimitiveClass(String name) {
		return PRIMITIVE_CLASS_MAP.containsKey(name);
	}

	public static final Class<?> getPrimitiveClass(String name) {
		return PRIMITIVE_CLASS_MAP.get(name);
	}
}
