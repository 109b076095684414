/*
 * Static helpers for the rest of the program: rethrowing checked exceptions as unchecked ones,
 * null-safe comparisons and defaults, conversions between varargs, lists, maps and typed arrays,
 * reflective instantiation, and weighted or uniform random picks. Most methods stand alone;
 * removeValues builds on findKeys, contains on indexOf and toArray on isEmpty. getClassHierarchy
 * keeps its results in a static map shared by every caller.
 */
package lorvario.util.lang;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorvario.util.reflect.ReflectHelper;

@SuppressWarnings("unchecked")
public class LangHelper
{
    
    /**
     * Always throws: a RuntimeException is rethrown unchanged so its type survives, and anything
     * else is wrapped. The void return type means callers still need their own return after the
     * call.
     */
    public static void handleRuntime(Throwable e)
    {
        if (e instanceof RuntimeException)
            throw (RuntimeException)e;
        throw new RuntimeException(e);
    }
    
    public static void handleRuntime(Exception e)
    {
        if (e instanceof RuntimeException)
            throw (RuntimeException)e;
        throw new RuntimeException(e);
    }
    
    public static void throwRuntime(String msg)
    {
        throw new RuntimeException(msg);
    }
    
    public static void throwRuntime(String msg, Throwable e)
    {
        throw new RuntimeException(msg, e);
    }
    
    public static void throwNotImplemented()
    {
        throwRuntime("Not implemented");
    }
    
    public static void throwNotAllowed()
    {
        throw new RuntimeException("Not allowed");
    }
    
    /**
     * Maps a runtime class to the list built by getClassHierarchy; entries are never removed.
     */
    static final Map<Class<?>, List<Class<?>>> classHierarchyCache = new HashMap<Class<?>, List<Class<?>>>();
    
    /**
     * True when both are null or a.equals(b); a single null gives false without calling equals.
     */
    public static boolean equals(Object a, Object b)
    {
        boolean result = false;

        if ((a == null) && (b == null))
            result = true;
        else if ((a != null) && (b != null))
            result = a.equals(b);
        
        return result;
    }

    public static boolean isEmpty(List<?> o)
    {
        return (o == null || o.size() == 0);
    }
    
    public static boolean isEmpty(Map<?, ?> o)
    {
        return (o == null || o.size() == 0);
    }
    
    public static boolean isEmpty(Object[] o)
    {
        return (o == null || o.length == 0);
    }
    
    public static boolean isAnyTrue(boolean... data)
    {
        boolean result = false;
        
        for (boolean b: data)
        {
            if (b)
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    public static <T> List<T> nullSafe(List<T> list)
    {
        return list == null ? Collections.<T> emptyList() : list;
    }
    
    public static float nvl(Float value, float defaultValue)
    {
        return value != null ? value: defaultValue;
    }
    
    /**
     * Returns the first non-null argument, so nvl(null, "x", "y") gives "x"; null when every
     * argument is null or the array itself is null.
     */
    public static <T> T nvl(T... args)
    {
        T result = null;
        
        for (int i = 0; result == null && args != null && i < args.length; i++)
        {
            result = args[i];
        }
        
        return result;
    }
    
    public static List<?> toList(Object... args)
    {
        List<Object> result = new ArrayList<>(args.length);
        
        for (int i = 0; i < args.length; i++)
        {
            result.add(args[i]);
        }
        
        return result;
    }

    /**
     * Arguments alternate key, value, key, value, so an odd count throws
     * ArrayIndexOutOfBoundsException at args[i + 1]; a repeated key keeps its last value.
     */
    public static Map<?, ?> toMap(Object... args)
    {
        Map<Object, Object> result = new HashMap<>(args.length * 2);
        
        for (int i = 0; i < args.length; i+=2)
        {
            result.put(args[i], args[i + 1]);
        }
        
        return result;
    }
    
    /**
     * Keys each element by the result of its public no-argument method keyMethodName; a later
     * element with an equal key replaces an earlier one, and any failure is rethrown through
     * handleRuntime.
     */
    public static Map<?, ?> toMap(List<?> list, String keyMethodName)
    {
        Map<Object, Object> map = new HashMap<Object, Object>();

        try
        {
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    Object value = list.get(i);
                    
                    Object key = value.getClass().getMethod(keyMethodName).invoke(value);
                    map.put(key, value);
                }
            }
        }
        catch (Exception e)
        {
            LangHelper.handleRuntime(e);
        }

        return map;
    }
    
    /**
     * The component type is the runtime class of the first element, so a later element of an
     * unrelated class makes Array.set throw; null or empty lists give null rather than an empty
     * array.
     */
    public static Object toArray(List<?> list)
    {
        return isEmpty(list)? null: toArray(list, list.get(0).getClass());
    }
    
    public static Object toArray(List<?> list, Class<?> componentType)
    {
        Object result = null;
        if (list != null)
        {
            result = Array.newInstance(componentType, list.size());
            for (int i = 0; i < list.size(); i++)
            {
                Array.set(result, i, list.get(i));
            }
        }
        return result;
    }
    
    public static Object toArray(Object[] data, Class<?> componentType)
    {
        Object result = null;
        if (data != null)
        {
            result = Array.newInstance(componentType, data.length);
            for (int i = 0; i < data.length; i++)
            {
                Array.set(result, i, data[i]);
            }
        }
        return result;
    }

    /**
     * Scans from the end, so with duplicates the last matching index is returned; a null key or
     * array gives -1.
     */
    public static int indexOf(Object[] a, Object key)
    {
        if (key != null && a != null)
        {
            for (int i = a.length - 1; i >= 0; --i)
            {
                if (key.equals(a[i]))
                    return i;
            }
        }

        return -1;
    }

    public static <T> boolean contains(T[] a, T key)
    {
        return indexOf(a, key) != -1;
    }
    
    /**
     * Follows getCause until it is null; returns e itself when it has no cause.
     */
    public static Throwable getRootCause(Throwable e)
    {
        while (e.getCause() != null)
            e = e.getCause();
        return e;
    }
 
    public static boolean instanceOf(Class<?> type, Object instance)
    {
        return instance != null && type.isAssignableFrom(instance.getClass());
    }

    /**
     * Both bounds are inclusive: (5, 0, 5) passes, (6, 0, 5) throws.
     */
    public static void assertBetween(int i, int from, int to)
    {
        if (i < from || i > to)
            throw new IllegalArgumentException("Assertion failed: " + from + " <= " + i + " <= " + to);
    }

    public static Class<?> getGenericType(Object object)
    {
        return getGenericType(object, 0);
    }

    public static Class<?> getGenericType(Object object, int index)
    {
        return ReflectHelper.getGenericType(object, index);
    }
    
    public static <T> T newInstance(Class<T> type, String classToInstantiate)
    {
        Class<?> instantiatedType = ReflectHelper.getClass(type, classToInstantiate);
        T result = null;
        try
        {
            result = (T)instantiatedType.newInstance();
        }
        catch (Exception e)
        {
            LangHelper.handleRuntime(e);
        }
        return result;
    }
    
    public static <T> T newInstance(Class<T> type)
    {        
        T result = null;
        try
        {
            result = (T)type.newInstance();
        }
        catch (Exception e)
        {
            LangHelper.handleRuntime(e);
        }
        return result;
    }
    
    public static <T> Class<T> classForName(String className)
    {
        return (Class<T>)ReflectHelper.getClass(className);
    }

    /**
     * Appends every key whose value matches under equals, nulls included, creating a LinkedList
     * only on the first match; with a null list and no match the result stays null.
     */
    public static <K, V> List<K> findKeys(Map<K, V> map, V value, List<K> list)
    {
        for (K key: map.keySet())
        {
            if (equals(value, map.get(key)))
            {
                if (list == null)
                {
                    list = new LinkedList<K>();
                }
                list.add(key);
            }
        }
        
        return list;
    }

    public static <K, V> List<K> findKeys(Map<K, V> map, V value)
    {
        return findKeys(map, value, null);
    }
    
    /**
     * Keys are gathered first and removed afterwards, because removing while iterating keySet
     * would throw ConcurrentModificationException on maps such as HashMap.
     */
    public static <K, V> void removeValues(Map<K, V> map, V value)
    {
        List<K> list = findKeys(map, value);
        
        if (list != null)
        {
            for (K key: list)
            {
                map.remove(key);
            }
        }
    }
    
    public static <E> E getFirstElement(List<E> list)
    {
        return isEmpty(list)? null: list.get(0);
    }    
    
    public static <E> E getLastElement(List<E> list)
    {
        return isEmpty(list)? null: list.get(list.size() - 1);
    }    
    
    /**
     * Lists the runtime class and then each superclass up to Object; for an ArrayList that is
     * ArrayList, AbstractList, AbstractCollection, Object. Later calls return the same cached list
     * instance, so a caller's changes to it are seen by every later caller.
     */
    public static List<Class<?>> getClassHierarchy(Object o)
    {
        Class<?> clazz = o.getClass();
        List<Class<?>> list = classHierarchyCache.get(clazz);
        
        if (list == null)
        {
            list = new ArrayList<Class<?>>(8);
            classHierarchyCache.put(clazz, list);
            while (clazz != null)
            {
                list.add(clazz);
                clazz = clazz.getSuperclass();
            }
        }
        
        return list;
    }
    
    public static <T> int countNulls(T[] data)
    {
        int count = 0;
        
        for (int i = data.length - 1; i >= 0; i--)
        {
            if (data[i] == null)
            {
                count++;
            }
        }
        
        return count;
    }

    /**
     * An interruption ends the sleep early and the method returns normally.
     */
    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Bounds given in either order are swapped. Math.random is below 1, so random(5, 1) gives a
     * value from 1 up to, but not including, 5.
     */
    public static float random(float min, float max)
    {
        if (max < min)
        {
            float t = min; 
            min = max;
            max = t;
        }
        
        float range = max - min;
        
        return (float)(Math.random() * range + min);
    }
    
    /**
     * Returns the first index at which the running sum exceeds a uniform f in [0, 1). With {0.2,
     * 0.5, 0.3} and f = 0.6 the sums are 0.2 and then 0.7, so the result is 1. Throws when f
     * reaches the total.
     */
    public static int getRandom(float[] prob)
    {
        float f = (float)Math.random(), sum = 0;
        
        for (int i = 0, n = prob.length; i < n; i++)
        {
            sum += prob[i];
                
            if (f < sum)
                return i;
        }
        
        throw new IllegalArgumentException("Sum of probability values seems to be < 1");
    }
    
    /**
     * The length check runs only when assertions are enabled.
     */
    public static <T> T getRandom(T[] data, float[] prob)
    {
        assert data.length == prob.length;
        
        return data[getRandom(prob)];
    }
        
    /**
     * Orders elements by their position in sort. Elements missing from sort get index -1 and come
     * first. With sort = [b, a], a compares greater than b.
     */
    public static <T> Comparator<T> listOrderComparator(final List<T> sort)
    {
        return new Comparator<T>()
        {
            @Override
            public int compare(T o1, T o2)
            {
                return sort.indexOf(o1) - sort.indexOf(o2);
            };
        };
    }

    /**
     * Returns null when current is absent or the target index falls outside the list. With
     * circular set, a five-element list, current at index 1 and offset -2 give -1, which (i +
     * size) % size turns into 4; an offset of 6 gives 7 % 5 = 2.
     */
    public static <T> T getElement(List<T> list, T current, int offset, boolean circular)
    {
        T result = null;
        
        int i = list.indexOf(current);
        
        if (i != -1)
        {
            i += offset;
            
            int size = list.size();
            
            if (circular)
            {
                if (i < 0)
                {
                    i = (i + size) % size;
                    
                    if (i < 0)
                        i *= -1;
                }
                else
                {
                    i = i % size;
                }
            }
            
            if (i >= 0 && i < size)
            {
                result = list.get(i);
            }
        }
        
        return result;
    }
    
    public static <T> T randomValue(T[] data)
    {
        return data[(int)(Math.random() * data.length)];
    }
    
    public static <T> T randomValue(List<T> list)
    {
        return randomValue(list, false);
    }

    /**
     * Picks a uniform index in [0, size) and, when remove is set, takes that element out of the
     * list; a null or empty list gives null.
     */
    public static <T> T randomValue(List<T> list, boolean remove)
    {
        T result = null;
        
        if (list != null)
        {
            int size = list.size();
            if (size != 0)
            {
                int index = 0;
                if (size != 1)
                {
                    index = (int)(size * Math.random());
                }
                result = remove? list.remove(index): list.get(index);
            }
        }
        
        return result;
    }

    public static boolean isTrue(Boolean b)
    {
        return b != null && b.booleanValue();
    }

    /**
     * Puts delim before every entry, the first included, followed by the entry's zero-based index:
     * {"a", "b"} with ", " gives ", 0. a, 1. b".
     */
    public static String toString(Object[] data, String delim)
    {
        StringBuilder sb = new StringBuilder();
        
        if (data != null)
        {
            for (int i = 0; i < data.length; i++)
            {
                sb.append(delim);
                sb.append(i + ". ");
                sb.append(data[i]);
            }
        }
        else
        {
            sb.append("null");
        }
        
        return sb.toString();
    }
    
    public static String toString(Collection<?> i, String delim)
    {
        StringBuilder sb = new StringBuilder();
        
        int index = 0;
        Iterator<?> ii = i.iterator(); 
        while (ii != null && ii.hasNext())
        {
            sb.append(delim);
            sb.append(index + ". ");
            sb.append(ii.next());
            
            index++;
        }
        
        return sb.toString();
    }
    
    public static ClassLoader classLoader = ReflectHelper.class.getClassLoader();

}
