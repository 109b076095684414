// Stand-in for libGDX 0.9.x (no registry serves it): named resources and widget styles read from a JSON file:
// {"resources": {resource class: {name: {...}}}, "styles": {style class: {name: {field: value}}}}.
// TextureRegion/NinePatch {x,y,width,height[,left,right,top,bottom]} cut from the skin texture, Color {r,g,b,a},
// BitmapFont {size}. A style is built on first use: public fields set by reflection, numbers and booleans as they
// are, String fields as written, other fields from the resource of that name (through getResource).
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Skin {
	final Map<Class<?>, Map<String, Object>> resources = new HashMap<Class<?>, Map<String, Object>>();
	final Map<Class<?>, Map<String, Object>> styles = new HashMap<Class<?>, Map<String, Object>>();
	final Texture texture;

	@SuppressWarnings("unchecked")
	public Skin(FileHandle skinFile, FileHandle textureFile) {
		texture = new Texture(textureFile);
		Map<String, Object> json = (Map<String, Object>) new JsonReader(skinFile.readString()).value();
		for (Map.Entry<String, Object> type : map(json.get("resources")).entrySet())
			for (Map.Entry<String, Object> named : map(type.getValue()).entrySet())
				add(resources, forName(type.getKey()), named.getKey(), resource(forName(type.getKey()), map(named.getValue())));
		for (Map.Entry<String, Object> type : map(json.get("styles")).entrySet())
			for (Map.Entry<String, Object> named : map(type.getValue()).entrySet())
				add(styles, forName(type.getKey()), named.getKey(), named.getValue());
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return value == null ? new HashMap<String, Object>() : (Map<String, Object>) value;
	}

	static Class<?> forName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new GdxRuntimeException("Unknown class in skin: " + name, e);
		}
	}

	static void add(Map<Class<?>, Map<String, Object>> map, Class<?> type, String name, Object value) {
		Map<String, Object> named = map.get(type);
		if (named == null) map.put(type, named = new HashMap<String, Object>());
		named.put(name, value);
	}

	static float f(Map<String, Object> m, String key, float dflt) {
		Object v = m.get(key);
		return v == null ? dflt : ((Number) v).floatValue();
	}

	TextureRegion region(Map<String, Object> m) {
		return new TextureRegion(texture, (int) f(m, "x", 0), (int) f(m, "y", 0), (int) f(m, "width", 0), (int) f(m, "height", 0));
	}

	Object resource(Class<?> type, Map<String, Object> m) {
		if (type == TextureRegion.class) return region(m);
		if (type == NinePatch.class)
			return new NinePatch(region(m), (int) f(m, "left", 0), (int) f(m, "right", 0), (int) f(m, "top", 0), (int) f(m, "bottom", 0));
		if (type == Color.class) return new Color(f(m, "r", 0), f(m, "g", 0), f(m, "b", 0), f(m, "a", 1));
		// A BitmapFont here is built from an optional size. libGDX's skin loads a BitmapFont from
		// the font file named in its entry.
		if (type == BitmapFont.class) return m.containsKey("size") ? new BitmapFont((int) f(m, "size", 0)) : new BitmapFont();
		throw new GdxRuntimeException("Unknown resource type in skin: " + type.getName());
	}

	public void addResource(String name, Object resource) {
		add(resources, resource.getClass(), name, resource);
	}

	/** @throws GdxRuntimeException if there is no resource of that type and name. */
	@SuppressWarnings("unchecked")
	public <T> T getResource(String name, Class<T> type) {
		Map<String, Object> named = resources.get(type);
		Object resource = named == null ? null : named.get(name);
		if (resource == null) throw new GdxRuntimeException("No " + type.getName() + " resource registered with name: " + name);
		return (T) resource;
	}

	public <T> T getStyle(Class<T> type) {
		return getStyle("default", type);
	}

	/** @throws GdxRuntimeException if there is no style of that type and name. */
	@SuppressWarnings("unchecked")
	public <T> T getStyle(String name, Class<T> type) {
		Map<String, Object> named = styles.get(type);
		Object style = named == null ? null : named.get(name);
		if (style == null) throw new GdxRuntimeException("No " + type.getName() + " style registered with name: " + name);
		if (style instanceof Map) named.put(name, style = newStyle(type, map(style)));
		return (T) style;
	}

	Object newStyle(Class<?> type, Map<String, Object> fields) {
		try {
			Object style = type.getConstructor().newInstance();
			for (Map.Entry<String, Object> e : fields.entrySet()) {
				Field field = type.getField(e.getKey());
				Class<?> t = field.getType();
				Object v = e.getValue();
				if (v instanceof String && t != String.class) v = getResource((String) v, t);
				else if (v instanceof Double) {
					double d = (Double) v;
					if (t == int.class || t == Integer.class) v = (int) d;
					else if (t == float.class || t == Float.class) v = (float) d;
					else if (t == long.class || t == Long.class) v = (long) d;
					else if (t == String.class) v = d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
				}
				field.set(style, v);
			}
			return style;
		} catch (ReflectiveOperationException e) {
			throw new GdxRuntimeException("Cannot create style " + type.getName() + ": " + e, e);
		}
	}

	/** Minimal JSON reader: objects to LinkedHashMap, arrays to ArrayList, numbers to Double. */
	static class JsonReader {
		final String s;
		int i;

		JsonReader(String s) {
			this.s = s;
		}

		char next() {
			while (Character.isWhitespace(s.charAt(i)))
				i++;
			return s.charAt(i);
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				i++;
				while (next() != '}') {
					String key = (String) value();
					next();
					i++; // ':'
					map.put(key, value());
					if (next() == ',') i++;
				}
				i++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				i++;
				while (next() != ']') {
					list.add(value());
					if (next() == ',') i++;
				}
				i++;
				return list;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; s.charAt(i) != '"'; i++) {
					char ch = s.charAt(i);
					if (ch == '\\') {
						ch = s.charAt(++i);
						if (ch == 'n') ch = '\n';
						else if (ch == 't') ch = '\t';
						else if (ch == 'u') {
							ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						}
					}
					b.append(ch);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
				i++;
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			if (word.equals("null")) return null;
			return Double.valueOf(word);
		}
	}
}
