/*
 * Memoizes calls made through a dynamic proxy: each call is keyed by the method's string form
 * followed by each argument's string form, and a stored result is returned instead of invoking the
 * target again.
 */
package lorvario.util.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import lorvario.util.lang.LangHelper;

public class CachingProxy<T> extends DefaultProxy<T> {

	private static final String NULL_ARG_VALUE = "null";
	private static final String SEPARATOR = ".";

	Map<Object, Object> cache = new HashMap<Object, Object>();

	@Override
	public Object invoke(Object bean, Method m, Object[] args) throws Exception {
		Object key = buildCacheKey(m, args);
		Object result = getCached(key);
		// A null from getCached counts as a miss, so calls that return null reach the target every
		// time.
		if (result == null) {
			result = m.invoke(target, args);
			cache.put(key, result);
		}
		return result;
	}

	protected Object getCached(Object key) {
		return cache.get(key);
	}

	private Object buildCacheKey(Method m, Object[] args) {
		StringBuilder sb = new StringBuilder(m.toString());
		if (!LangHelper.isEmpty(args)) {
			for (Object arg : args) {
				sb.append(SEPARATOR).append(arg == null ? NULL_ARG_VALUE : arg.toString());
			}
		}
		return sb.toString();
	}

}
