/*
 * Converts parsed nodes into collection values: two-child entries, maps, lists, object arrays, and
 * byte buffers decoded from base64 element text. getValue picks the conversion from the requested
 * property class, reading the objects already set on the node's children, and empties the node's
 * children list afterwards whether or not conversion succeeded. Maps are built from entry
 * children, each a two-element array holding a key and a value. The constructor registers the
 * supported classes and the element aliases with the base converter.
 */
package lorvario.xstream.impl;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.io.Base64;
import lorvario.util.lang.LangHelper;

public class CollectionsConverter extends AbstractConverter<Object> {

	/**
	 * Element name that is resolved to Object[] through the alias table.
	 */
	static String ARRAY_ALIAS = "array";

	static Class<?> ARRAY_CLASS = Object[].class;

	static String LIST_ALIAS = "list";

	static Class<?> LIST_CLASS = List.class;

	static String MAP_ALIAS = "map";

	static Class<?> MAP_CLASS = Map.class;

	static Class<?> BYTE_BUFFER_CLASS = ByteBuffer.class;

	static String ENTRY_ALIAS = "entry";
	/**
	 * The entry class is the same as the array class, so getValue tells an entry apart from a
	 * plain array only by the node's property name.
	 */
	static Class<?> ENTRY_CLASS = Object[].class;

	static String ATTR_CLASS = "class";

	static Class<?>[] SUPPORTED_CLASSES = { ARRAY_CLASS, ENTRY_CLASS, LIST_CLASS, MAP_CLASS, BYTE_BUFFER_CLASS };

	/**
	 * Decoder for the text content of ByteBuffer nodes, shared by every call on this converter.
	 */
	Base64 base64 = new Base64();

	public CollectionsConverter() {
		// The entry and array classes are both Object[].class, so the same class is added twice.
		supportedClasses.addAll(Arrays.asList(SUPPORTED_CLASSES));

		aliases.put(ENTRY_ALIAS, ENTRY_CLASS);
		aliases.put(ARRAY_ALIAS, ARRAY_CLASS);
		aliases.put(LIST_ALIAS, LIST_CLASS);
		aliases.put(MAP_ALIAS, MAP_CLASS);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object getValue(NodeInfo nodeInfo, Class<?> propertyClass) {
		try {
			// This check must come before the Object[] check; otherwise an entry node would become
			// an array of any length instead of a validated key/value pair.
			if (ENTRY_ALIAS.equals(nodeInfo.getPropertyName()) && ENTRY_CLASS.equals(propertyClass)) {
				if (nodeInfo.getChildrenCount() != 2) {
					LangHelper.throwRuntime("Expected 2 nodes for '" + ENTRY_ALIAS + "', got: " + nodeInfo.getChildrenCount());
				}

				// Index 0 is the key and index 1 is the value, which is the order toMap reads them
				// in.
				return new Object[] { nodeInfo.getChild(0).getObject(), nodeInfo.getChild(1).getObject() };
			}
			// The class checks run in a fixed order, and the first one that matches chooses the
			// conversion.
			if (Map.class.isAssignableFrom(propertyClass)) {
				return toMap(nodeInfo);
			}

			if (List.class.isAssignableFrom(propertyClass)) {
				return toList(nodeInfo);
			}

			if (Object[].class.isAssignableFrom(propertyClass)) {
				return toObjectArray(nodeInfo);
			}

			if (BYTE_BUFFER_CLASS.isAssignableFrom(propertyClass)) {
				return toByteBuffer(nodeInfo);
			}

			throw new RuntimeException("Failed to resolve value of type " + propertyClass + " for node " + nodeInfo);

		} catch (Exception e) {
			// Any failure from a conversion, including the entry-count check, goes to
			// handleRetrieveError, and the method returns null if that call returns.
			handleRetrieveError(nodeInfo, propertyClass, e);

		} finally {
			if (nodeInfo.getChildren() != null) {
				// Runs on success and on failure, so a converted node keeps no children after this
				// call.
				nodeInfo.getChildren().clear();
			}

		}

		return null;
	}

	private ByteBuffer toByteBuffer(NodeInfo info) {
		ByteBuffer buffer = null;
		// A node without text content gives a null buffer rather than an empty one.
		String content = info.getElementInfo().getContent();
		if (content != null) {
			try {
				// The decoded byte array is wrapped, not copied, so the buffer starts at position
				// 0 and its limit is the decoded length.
				buffer = ByteBuffer.wrap(base64.decode(content));
			} catch (IOException e) {
				LangHelper.throwRuntime("Failed to decode as base64: " + content, e);
			}
		}

		return buffer;
	}

	private Object[] toObjectArray(NodeInfo info) {
		int childrenCount = info.getChildrenCount();
		Object[] os = new Object[childrenCount];

		for (int i = 0; i < childrenCount; i++) {
			os[i] = info.getChild(i).getObject();
		}

		return os;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<?, ?> toMap(NodeInfo info) throws Exception {
		int childrenCount = info.getChildrenCount();

		Map map = null;
		// Only a non-null, concrete object class is instantiated through its no-argument
		// constructor; interfaces, abstract classes and an unknown class all fall back to a
		// HashMap.
		if (info.getObjectClass() != null && !info.getObjectClass().isInterface()
				&& !Modifier.isAbstract(info.getObjectClass().getModifiers())) {
			if (log.isDebugEnabled()) {
				log.debug("Creating new Map instance of type " + info.getObjectClass());
			}
			map = (Map) info.getObjectClass().newInstance();
		}

		if (map == null) {
			// The initial capacity is three times the entry count, so four entries give a capacity
			// of 12.
			map = new HashMap(childrenCount * 3);
		}

		for (int i = 0; i < childrenCount; i++) {
			// Each child's object must be an Object[] with at least two elements, as built for
			// entry nodes; with a HashMap, a later duplicate key replaces an earlier one.
			Object[] object = (Object[]) info.getChild(i).getObject();
			map.put(object[0], object[1]);
		}

		return map;
	}

	private List<?> toList(NodeInfo info) throws Exception {
		int childrenCount = info.getChildrenCount();

		List list = null;
		// This uses the same concrete-class rule as toMap; the fallback is an ArrayList sized to
		// the number of children.
		if (info.getObjectClass() != null && !info.getObjectClass().isInterface()
				&& !Modifier.isAbstract(info.getObjectClass().getModifiers())) {
			list = (List) info.getObjectClass().newInstance();
		}

		if (list == null) {
			list = new ArrayList(childrenCount);
		}

		// Elements keep document order, and null child objects are added as they are.
		for (int i = 0; i < childrenCount; i++) {
			list.add(info.getChild(i).getObject());
		}

		return list;
	}

	@Override
	public <T> T getValue(String text, Class<T> propertyClass) {
		// Building a collection from plain text is not supported, and LangHelper.throwNotAllowed
		// is called instead.
		LangHelper.throwNotAllowed();
		return null;
	}

}
