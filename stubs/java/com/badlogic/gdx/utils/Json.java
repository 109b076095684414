// Stand-in for libGDX 0.9.x (no registry serves it): reflection JSON for beans (non-static non-transient fields),
// arrays, collections, maps, enums, strings, numbers, booleans. A "class" entry names the type where it differs
// from the declared one. The reader also takes libGDX's lenient JSON (unquoted names/values);
// fromJson(Object.class, text) gives the plain tree (LinkedHashMap, ArrayList, String, Integer/Long/Float, Boolean).
package com.badlogic.gdx.utils;

import java.lang.reflect.*;
import java.math.BigDecimal;
import java.util.*;

public class Json {
	public String toJson(Object object) {
		StringBuilder out = new StringBuilder();
		write(object, object == null ? null : object.getClass(), out);
		return out.toString();
	}

	public <T> T fromJson(Class<T> type, String json) {
		Reader reader = new Reader(json);
		Object tree = reader.value();
		reader.skip();
		if (reader.pos < json.length()) throw reader.error("Unexpected text");
		return (T) convert(tree, type, type);
	}

	public String prettyPrint(String json) {
		StringBuilder out = new StringBuilder();
		pretty(new Reader(json).value(), 0, out);
		return out.toString();
	}

	// writing

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
				f.setAccessible(true);
				fields.add(f);
			}
		return fields;
	}

	private void write(Object value, Class<?> knownType, StringBuilder out) {
		if (value == null) out.append("null");
		else if (value instanceof CharSequence || value instanceof Character || value instanceof Enum) quote(value instanceof Enum ? ((Enum) value).name() : value.toString(), out);
		else if (value instanceof Number || value instanceof Boolean) out.append(value);
		else if (value.getClass().isArray()) {
			out.append('[');
			for (int i = 0, n = Array.getLength(value); i < n; i++) {
				if (i > 0) out.append(',');
				write(Array.get(value, i), value.getClass().getComponentType(), out);
			}
			out.append(']');
		} else if (value instanceof Collection) {
			out.append('[');
			int i = 0;
			for (Object item : (Collection) value) {
				if (i++ > 0) out.append(',');
				write(item, null, out);
			}
			out.append(']');
		} else if (value instanceof Map) {
			out.append('{');
			int i = 0;
			for (Map.Entry e : ((Map<?, ?>) value).entrySet()) {
				if (i++ > 0) out.append(',');
				quote(String.valueOf(e.getKey()), out);
				out.append(':');
				write(e.getValue(), null, out);
			}
			out.append('}');
		} else {
			out.append('{');
			int i = 0;
			if (value.getClass() != knownType) {
				out.append("\"class\":");
				quote(value.getClass().getName(), out);
				i++;
			}
			try {
				for (Field f : fields(value.getClass())) {
					Object fieldValue = f.get(value);
					if (fieldValue == null) continue;
					if (i++ > 0) out.append(',');
					quote(f.getName(), out);
					out.append(':');
					write(fieldValue, f.getType(), out);
				}
			} catch (IllegalAccessException e) {
				throw new GdxRuntimeException(e);
			}
			out.append('}');
		}
	}

	private static void quote(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
				else out.append(c);
			}
		}
		out.append('"');
	}

	private static boolean simple(Object v) {
		return !(v instanceof Map) && !(v instanceof List);
	}

	private void pretty(Object node, int indent, StringBuilder out) {
		if (node instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) node;
			if (map.isEmpty()) {
				out.append("{}");
				return;
			}
			out.append("{\n");
			int i = 0;
			for (Map.Entry<String, Object> e : map.entrySet()) {
				tabs(indent + 1, out);
				quote(e.getKey(), out);
				out.append(": ");
				pretty(e.getValue(), indent + 1, out);
				out.append(++i < map.size() ? ",\n" : "\n");
			}
			tabs(indent, out);
			out.append('}');
		} else if (node instanceof List) {
			List<Object> list = (List<Object>) node;
			boolean inline = true;
			for (Object item : list) inline &= simple(item);
			out.append(inline ? "[ " : "[\n");
			for (int i = 0; i < list.size(); i++) {
				if (!inline) tabs(indent + 1, out);
				pretty(list.get(i), indent + 1, out);
				if (i + 1 < list.size()) out.append(inline ? ", " : ",\n");
			}
			if (!inline) {
				out.append('\n');
				tabs(indent, out);
			}
			out.append(inline ? " ]" : "]");
		} else if (node instanceof String) quote((String) node, out);
		else out.append(node);
	}

	private static void tabs(int n, StringBuilder out) {
		for (int i = 0; i < n; i++) out.append('\t');
	}

	// reading: text -> tree (LinkedHashMap, ArrayList, String, BigDecimal, Boolean, null) -> typed objects

	private static class Reader {
		final String s;
		int pos;

		Reader(String s) {
			this.s = s;
		}

		GdxRuntimeException error(String message) {
			return new GdxRuntimeException(message + " at " + pos + " in JSON: " + s);
		}

		void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
		}

		Object value() {
			skip();
			if (pos >= s.length()) throw error("Unexpected end");
			char c = s.charAt(pos);
			if (c == '{') {
				pos++;
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				while (true) {
					skip();
					if (s.charAt(pos) == '}') { pos++; return map; }
					String name = s.charAt(pos) == '"' ? quoted() : unquoted(true);
					skip();
					if (s.charAt(pos++) != ':') throw error("Expected ':'");
					map.put(name, value());
					separator('}');
				}
			}
			if (c == '[') {
				pos++;
				List<Object> list = new ArrayList<Object>();
				while (true) {
					skip();
					if (s.charAt(pos) == ']') { pos++; return list; }
					list.add(value());
					separator(']');
				}
			}
			if (c == '"') return quoted();
			String token = unquoted(false);
			if (token.equals("null")) return null;
			if (token.equals("true") || token.equals("false")) return Boolean.valueOf(token);
			try {
				return new BigDecimal(token);
			} catch (NumberFormatException e) {
				return token;
			}
		}

		void separator(char end) {
			skip();
			if (pos < s.length() && s.charAt(pos) == ',') pos++;
			else if (pos >= s.length() || s.charAt(pos) != end) throw error("Expected ',' or '" + end + "'");
		}

		String quoted() {
			StringBuilder b = new StringBuilder();
			pos++;
			while (true) {
				char c = s.charAt(pos++);
				if (c == '"') return b.toString();
				if (c != '\\') { b.append(c); continue; }
				c = s.charAt(pos++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16)); pos += 4; break;
				default: b.append(c);
				}
			}
		}

		/** Lenient token: up to a structural character (or ':' for names) or line end. */
		String unquoted(boolean name) {
			int start = pos;
			while (pos < s.length() && "{}[],\r\n".indexOf(s.charAt(pos)) < 0 && !(name && s.charAt(pos) == ':')) pos++;
			String token = s.substring(start, pos).trim();
			if (token.isEmpty()) throw error("Unexpected character");
			return token;
		}
	}

	private Object convert(Object node, Class<?> type, Type genericType) {
		if (node == null) return type != null && type.isPrimitive() ? convert(BigDecimal.ZERO, type, type) : null;
		if (type == null || type == Object.class) {
			if (node instanceof Map && ((Map) node).containsKey("class")) return convert(node, classOf(node), null);
			if (node instanceof Map) {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) map.put(e.getKey(), convert(e.getValue(), null, null));
				return map;
			}
			if (node instanceof List) return convert(node, ArrayList.class, null);
			if (node instanceof BigDecimal) {
				BigDecimal n = (BigDecimal) node;
				if (n.scale() > 0 || n.toString().indexOf('E') >= 0) return n.floatValue();
				return n.compareTo(BigDecimal.valueOf(n.intValue())) == 0 ? (Object) n.intValue() : (Object) n.longValue();
			}
			return node;
		}
		if (type == String.class || type == CharSequence.class) return node.toString();
		if (type == boolean.class || type == Boolean.class) return node instanceof Boolean ? node : Boolean.valueOf(node.toString());
		if (type == char.class || type == Character.class) return node.toString().charAt(0);
		if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
			BigDecimal n = node instanceof BigDecimal ? (BigDecimal) node : new BigDecimal(node.toString());
			if (type == int.class || type == Integer.class) return n.intValue();
			if (type == long.class || type == Long.class) return n.longValue();
			if (type == float.class || type == Float.class) return n.floatValue();
			if (type == double.class || type == Double.class) return n.doubleValue();
			if (type == short.class || type == Short.class) return n.shortValue();
			if (type == byte.class || type == Byte.class) return n.byteValue();
			return n;
		}
		if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, node.toString());
		if (type.isArray()) {
			List<Object> list = (List<Object>) node;
			Object array = Array.newInstance(type.getComponentType(), list.size());
			for (int i = 0; i < list.size(); i++) Array.set(array, i, convert(list.get(i), type.getComponentType(), type.getComponentType()));
			return array;
		}
		Type[] args = genericType instanceof ParameterizedType ? ((ParameterizedType) genericType).getActualTypeArguments() : null;
		if (Collection.class.isAssignableFrom(type)) {
			Collection<Object> c = (Collection<Object>) newInstance(type.isInterface() || Modifier.isAbstract(type.getModifiers())
					? (Set.class.isAssignableFrom(type) ? LinkedHashSet.class : ArrayList.class) : type);
			Type itemType = args == null ? null : args[0];
			for (Object item : (List<Object>) node) c.add(convert(item, raw(itemType), itemType));
			return c;
		}
		if (Map.class.isAssignableFrom(type)) {
			Map<Object, Object> m = (Map<Object, Object>) newInstance(type.isInterface() || Modifier.isAbstract(type.getModifiers()) ? LinkedHashMap.class : type);
			Type keyType = args == null ? null : args[0], valueType = args == null ? null : args[1];
			for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet())
				m.put(keyType == null ? e.getKey() : convert(e.getKey(), raw(keyType), keyType), convert(e.getValue(), raw(valueType), valueType));
			return m;
		}
		// bean
		Map<String, Object> map = (Map<String, Object>) node;
		Class<?> actual = map.containsKey("class") ? classOf(map) : type;
		Object bean = newInstance(actual);
		try {
			// Entries with no matching field are skipped silently in this stub, unlike libGDX,
			// whose reader throws for an unknown field.
			for (Field f : fields(actual))
				if (map.containsKey(f.getName())) f.set(bean, convert(map.get(f.getName()), f.getType(), f.getGenericType()));
		} catch (IllegalAccessException e) {
			throw new GdxRuntimeException(e);
		}
		return bean;
	}

	private static Class<?> raw(Type type) {
		if (type instanceof Class) return (Class<?>) type;
		if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
		return null;
	}

	private static Class<?> classOf(Object node) {
		try {
			return Class.forName((String) ((Map) node).get("class"));
		} catch (ClassNotFoundException e) {
			throw new GdxRuntimeException(e);
		}
	}

	private static Object newInstance(Class<?> type) {
		try {
			Constructor<?> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new GdxRuntimeException("Cannot create " + type.getName(), e);
		}
	}
}
