package com.cm;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reflection cache of {@link lorvario.util.reflect.ReflectHelper}:
 * fields and annotations (inherited ones included) by element.
 */
public class ReflectionCache {
	/**
	 * Both maps are only touched inside this instance's synchronized methods. Entries are never
	 * removed, so every element looked up stays cached for the cache's lifetime.
	 */
	private final Map<AnnotatedElement, List<Annotation>> annotations = new HashMap<AnnotatedElement, List<Annotation>>();
	private final Map<Class<?>, List<Field>> fields = new HashMap<Class<?>, List<Field>>();

	/** Field of the class or of its superclasses. */
	public synchronized Field getField(Class<?> type, String name) throws NoSuchFieldException {
		// Walks the class, then each superclass up to Object. A field in a subclass hides one of
		// the same name further up, and interfaces are not searched.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Field f : getDeclaredFields(c)) {
				if (f.getName().equals(name)) return f;
			}
		}
		throw new NoSuchFieldException(name + " in " + type);
	}

	/**
	 * Returns the first annotation of the type, in getAnnotations order, or null when there is
	 * none.
	 */
	public synchronized <A extends Annotation> A getAnnotation(AnnotatedElement element, Class<A> annotationClass) {
		for (Annotation an : getAnnotations(element)) {
			if (annotationClass.isInstance(an)) return annotationClass.cast(an);
		}
		return null;
	}

	/** Annotations of the element, inherited ones included. */
	public synchronized Collection<Annotation> getAnnotations(AnnotatedElement element) {
		List<Annotation> result = annotations.get(element);
		if (result == null) {
			// Filled once per element; later calls return the same fixed-size list.
			annotations.put(element, result = Arrays.asList(element.getAnnotations()));
		}
		return result;
	}

	/** Fields declared by the class itself. */
	public synchronized Collection<Field> getDeclaredFields(Class<?> type) {
		List<Field> result = fields.get(type);
		if (result == null) {
			fields.put(type, result = Arrays.asList(type.getDeclaredFields()));
		}
		return result;
	}
}
