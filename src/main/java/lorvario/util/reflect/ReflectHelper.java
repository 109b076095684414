/*
 * Static reflection helpers that call methods, create instances, load classes by name, read and
 * write fields, resolve generic type arguments, find annotations and print public fields as
 * name=value text. Most failures are passed to LangHelper.handleRuntime, and the method returns
 * null if that call returns. getMethod, invokeMethod and getGenericType throw NullPointerException
 * when nothing is found. Field, annotation and declared-field lookups go through one shared static
 * ReflectionCache, and classes named by string are loaded and initialized through
 * LangHelper.classLoader.
 */
package lorvario.util.reflect;

import com.cm.ReflectionCache;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import lorvario.util.lang.LangHelper;
import lorvario.util.lang.ToString;

@SuppressWarnings({ "SuppressionAnnotation", "unchecked" })
public final class ReflectHelper {
	// Shared by getField, getAnnotation, getAnnotations and getDeclaredFields, so repeated lookups
	// on the same class or element go through the same cache.
	private static final ReflectionCache CACHE = new ReflectionCache();

	/** @noinspection ConstantConditions */
	public static Runnable getRunnable(final Object target, final Method method, final Object[] paramValues) {
		// The call is deferred until run(). Any exception, including the InvocationTargetException
		// that wraps an exception thrown by the method, goes to handleRuntime.
		return new Runnable() {
			public void run() {
				try {
					method.invoke(target, paramValues);
				} catch (Exception e) {
					LangHelper.handleRuntime(e);
				}
			}
		};
	}


	// Fields are matched by name only, and getFields returns only public fields, including
	// inherited ones. The try wraps the whole loop, so the first failing get or set ends the copy
	// and leaves the remaining fields untouched.
	public static void copyPublicFields(Object source, Object target) {
		Class<?> srcClass = source.getClass();
		Class<?> targetClass = target.getClass();
		Field[] srcFields = srcClass.getFields();
		Field[] targetFields = targetClass.getFields();

		try {
			for (int i = srcFields.length - 1; i >= 0; i--) {
				Field srcField = srcFields[i];
				if (!Modifier.isPublic(srcField.getModifiers())) continue;

				Field targetField = findField(srcField.getName(), targetFields);
				if (targetField == null || !Modifier.isPublic(targetField.getModifiers()) || targetField == null)
					continue;

				Object val = srcField.get(source);
				// primitive fields cannot be null
				if (val != null || !targetField.getType().isPrimitive()) {
					targetField.set(target, val);
				}
			}

		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
	}

	// Searches from the end of the array, so when two fields share a name, the one with the higher
	// index wins. Returns null when no field matches.
	public static Field findField(String name, Field[] fields) {
		for (int i = fields.length - 1; i >= 0; i--) {
			if (name.equals(fields[i].getName())) return fields[i];
		}
		return null;
	}


	public static Method findMethod(Object target, String methodName, Class<?>... paramType) {
		return findMethod(target.getClass(), methodName, paramType);
	}

	// Class.getMethod finds only public methods, inherited ones included. A missing method returns
	// null rather than throwing.
	public static Method findMethod(Class<?> type, String methodName, Class<?>... paramType) {
		Method method = null;
		try {
			method = type.getMethod(methodName, paramType);
		} catch (SecurityException e) {
			LangHelper.handleRuntime(e);

		} catch (NoSuchMethodException e) {
			// missing method yields null
		}
		return method;
	}


	public static Method getMethod(Object target, String methodName, Class<?>... paramType) {
		Method method = findMethod(target, methodName, paramType);
		if (method == null)
			throw new NullPointerException("Method '" + methodName + "' not found on target '" + target + "'");
		return method;
	}


	public static Method getMethod(Object target, String methodName) {
		// A null parameter-type array is treated by Class.getMethod as an empty one, so this finds
		// the no-argument method.
		return getMethod(target, methodName, (Class[])null);
	}


	public static <T> T newInstance(Class<T> instance, String className, Class<?>[] paramTypes, Object[] paramValues) {
		T obj = null;

		Constructor<T> constructor = null;
		try {
			// A non-null className replaces the given class, and the result is not checked against
			// T. Null paramTypes and paramValues select the public no-argument constructor.
			Class<?> cl = className != null ? getClass(className) : instance;
			//noinspection unchecked
			constructor = (Constructor<T>) cl.getConstructor(paramTypes);
			obj = constructor.newInstance(paramValues);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
		return obj;
	}


	public static <T> T newInstance(Class<T> type, String className) {
		return newInstance(type, className, null, null);
	}


	public static <T> T newInstance(Class<T> type) {
		return newInstance(type, (String)null, null, null);
	}


	public static Class<?> getClass(String className) {
		Class<?> cl = null;
		try {
			// Passing true runs the class's static initializers on first load.
			cl = Class.forName(className, true, LangHelper.classLoader);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
		return cl;
	}


	public static <T> Class<T> getClass(Class<T> type, String className) {
		Class<T> cl = null;
		try {
			cl = (Class<T>) Class.forName(className, true, LangHelper.classLoader);
			if (!type.isAssignableFrom(cl))
				throw new IllegalArgumentException(type + " is not assignable from " + cl);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
			// Reset so that a class that loaded but is not assignable to type is not returned if
			// handleRuntime returns.
			cl = null;
		}
		return cl;
	}


	public static <T> T[] createArray(Class<T> type, int length, boolean addInstances) {
		Object[] obj = (Object[]) Array.newInstance(type, length);
		if (addInstances) {
			for (int i = 0; i < length; i++) {
				//noinspection unchecked
				Array.set(obj, i, newInstance(type));
			}
		}
		return (T[]) obj;
	}


	public static <T> T[] createArray(Class<T> type, int length) {
		return createArray(type, length, false);
	}

	public static <T> T getFieldValue(Field field, Object target) {
		T out = null;
		try {
			out = (T) field.get(target);
		} catch (Exception e) {
			// Unlike the other helpers, this wraps the failure with a message naming the field and
			// the target.
			LangHelper.throwRuntime("Failed to retrieve value of field " + field + " on target " + target, e);
		}
		return out;
	}

	public static void setFieldValue(Field field, Object value, Object target) {
		try {
			field.set(target, value);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
	}

	public static void setFieldValue(Field field, Object value) {
		// A null target only works for static fields.
		setFieldValue(field, value, null);
	}

	/** @noinspection ConstantConditions */
	public static Object invokeQuiet(final Method method, final Object target, final Object... params) {
		Object res = null;
		try {
			res = method.invoke(target, params);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
		return res;
	}

	public static Object invokeQuiet(final Method method, Object target) {
		// The cast passes a null array, which means no arguments, rather than one null argument.
		return invokeQuiet(method, target, (Object[]) null);
	}

	public static Class<?> getGenericType(Object obj, int index) {
		return getGenericType(obj.getClass().getGenericSuperclass(), index);
	}

	public static Class<?> getGenericType(Object source) {
		return getGenericType(source, 0);
	}

	public static Class<?> getGenericType(Field field) {
		return getGenericType(field.getGenericType(), 0);
	}

	// Walks up the superclass chain until it reaches a parameterized type, then returns its
	// argument at index. For example, with class Foo extends Base<String> and index 0, Foo's
	// generic superclass is Base<String>, so the result is String.
	public static Class<?> getGenericType(Type type, int index) {
		Class<?> out = null;
		try {
			do {

				if (type instanceof ParameterizedType) {
					ParameterizedType aType = (ParameterizedType) type;
					Type[] parameterArgTypes = aType.getActualTypeArguments();
					out = (Class<?>) parameterArgTypes[index];
				} else {
					type = ((Class<?>) type).getGenericSuperclass();
				}


			} while (out == null);

		} catch (TypeNotPresentException ex) {
			// Raised when the argument class cannot be loaded. The cause's message is used as the
			// class name and retried with LangHelper.classLoader.
			String name = ((ClassNotFoundException) ex.getCause()).getMessage();
			try {
				out = Class.forName(name, true, LangHelper.classLoader);
			} catch (Exception e) {
				LangHelper.handleRuntime(e);
			}
		}

		// Reached when the retry also failed and handleRuntime returned.
		if (out == null) {
			throw new NullPointerException("Unable to resolve generic type for '" + type + "' at index '" + index + "'");
		}
		return out;
	}


	// Checks target first, then each superclass up to Object. Interfaces are not searched.
	public static <A extends Annotation> A findAnnotationInHierarchy(Class<A> annoType, Class<?> target) {
		A out;

		out = getAnnotation(target, annoType);

		if (out == null && target.getSuperclass() != null) {
			out = findAnnotationInHierarchy(annoType, target.getSuperclass());
		}

		return out;
	}


	public static Field getField(Class<?> type, String name) {
		Field field;
		try {
			field = CACHE.getField(type, name);
		} catch (Exception e) {
			e.printStackTrace();
			LangHelper.handleRuntime(e);
			field = null;
		}
		return field;
	}


	public static <T> T invokeMethod(Class<?> cl, Object target, String methodName, Class<T> resultType, Class<?>[] paramTypes,
			Object[] paramValues) {
		Method method = findMethod(cl, methodName, paramTypes);
		// resultType only drives an unchecked cast, so a wrong type fails where the caller assigns
		// the result.
		if (method == null) throw new NullPointerException("No such method");
		return (T) invokeQuiet(method, target, paramValues);
	}

	public static <T> T invokeMethod(Class<?> cl, Object target, String methodName, Class<T> resultType) {
		return invokeMethod(cl, target, methodName, resultType, null, null);
	}

	public static final Method METHOD_EQUALS = findMethod(Object.class, "equals", Object.class);
	// The varargs call passes an empty parameter array, which selects the no-argument toString.
	public static final Method METHOD_TO_STRING = findMethod(Object.class, "toString");

	public static <A extends Annotation> A getAnnotation(AnnotatedElement element, Class<A> annotationClass) {
		return CACHE.getAnnotation(element, annotationClass);
	}

	public static Collection<Annotation> getAnnotations(AnnotatedElement element) {
		return CACHE.getAnnotations(element);
	}

	public static Collection<Field> getDeclaredFields(Class<?> type) {
		return CACHE.getDeclaredFields(type);
	}


	/** @noinspection ConstantConditions */
	public static String fieldsAsProperties(Object o, String division) {
		StringBuilder sb = new StringBuilder();

		// Only fields declared on the object's own class are included, not inherited ones.
		Collection<Field> fields = getDeclaredFields(o.getClass());

		for (Field field : fields) {

			ToString toString = getAnnotation(field, ToString.class);
			// Fields marked with @ToString whose skip() is true are left out of the output.
			if (toString != null && toString.skip()) continue;

			if (!Modifier.isPublic(field.getModifiers())) continue;

			sb.append(field.getName());
			sb.append('=');
			sb.append((Object) getFieldValue(field, o));
			// The division follows every entry, the last one included. For example, fields a=1 and
			// b=2 with ", " give "a=1, b=2, ". A null division runs the entries together.
			if (division != null) sb.append(division);
		}
		return sb.toString();
	}


	public static String toStringAsProperties(Object o) {
		// CRLF puts one property on each line.
		return fieldsAsProperties(o, "\r\n");
	}

	public static boolean isPropertyField(Field field) {
		int mods = field.getModifiers();
		// Only public, non-static, non-final fields qualify, which are the ones that can be set
		// directly on an instance.
		boolean ok = Modifier.isPublic(mods) && !Modifier.isStatic(mods) && !Modifier.isFinal(mods);
		return ok;
	}

}
