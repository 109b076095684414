/*
 * Builds a java.lang.reflect.Proxy whose calls all come back to this handler, either for the
 * explicit iface or for the interfaces the target's class declares. With a target, calls are
 * forwarded to it and its exceptions are rethrown unwrapped. Without one, only equals, toString
 * and hashCode get real answers. Each call can also be logged at logPriority through the reused
 * builder.
 */
package lorvario.util.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import lorvario.util.lang.LangHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Provides base realization that is good in most cases for bean proxies 
 *
 */
public class DefaultProxy<T> implements InvocationHandler {

	public ClassLoader classLoader;

	public T proxy;

	/**
	 * Logger to delegate log of method invokes
	 */
	public transient Log log = LogFactory.getLog(this);
	/**
	 * Priority of log to delegate
	 */
	public int logPriority = 0;

	/**
	 * Reused by every logged call and cleared before each message.
	 */
	StringBuilder sb = new StringBuilder();

	/**
	 * interface to create a proxy, optional
	 */
	public Class<T> iface;
	/**
	 * Target object of proxy, optional
	 */
	public T target;

	public DefaultProxy() {
	}

	public DefaultProxy(Class<T> iface, int logPriority) {
		this.iface = iface;
		this.logPriority = logPriority;
		// Both constructors create the proxy at once, so a classLoader assigned afterwards has no
		// effect on it.
		createProxy();
	}

	public DefaultProxy(T target) {
		this.target = target;
		createProxy();
	}

	public T createProxy() {
		// A second call throws, so each handler backs exactly one proxy.
		if (proxy != null) {
			throw new IllegalStateException("Proxy already created by " + this);
		}
		if (classLoader == null) { 
			classLoader = Thread.currentThread().getContextClassLoader(); 
		}
		
		Class<?>[] ifaces = null;
		if (iface != null) {
			ifaces = new Class<?>[] { iface };
		}
		
		// With no iface, target must be non-null; getInterfaces lists only interfaces declared
		// directly by the target's class, not those of its superclasses.
		ifaces = ifaces == null ? target.getClass().getInterfaces() : ifaces;				
		proxy = (T) Proxy.newProxyInstance(classLoader, ifaces, this);
		
		return proxy;
	} 

	/**
	 * Default realization just delegate calls to given target
	 */
	@Override
	public Object invoke(Object bean, Method m, Object[] args) throws Exception {
		boolean logMethod = log.isEnabled(logPriority);
		Object result = null;
		
		if (target != null) {
			try {
				result = m.invoke(target, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof Exception) {
					throw (Exception) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				// Rethrowing the cause gives the proxy's caller the same exception type the target
				// itself threw.
				throw e;
			}
		} else {
			if (ReflectHelper.METHOD_EQUALS.equals(m)) {
				// Without a target, equality means identity of proxies, and any method other than
				// these three returns null.
				result = bean == args[0];
				logMethod = false;
			} else
			if (ReflectHelper.METHOD_TO_STRING.equals(m)) {
				result = toString();
				logMethod = false;
			} else
			if ("hashCode".equals(m.getName()) && m.getParameterTypes().length == 0) {
				result = System.identityHashCode(bean);
				logMethod = false;
			}
		}

		if (logMethod) {
			// Example: foo(5) returning 7 logs "invoke: method=foo, args: 0=5, result=7".
			sb.delete(0, sb.length());
			sb.append("invoke: method=");
			sb.append(m.getName());
			sb.append(", ");
			if (args != null) {
				sb.append("args: ");
				for (int i = 0; i < args.length; i++) {
					sb.append(i);
					sb.append("=");
					sb.append(args[i]);
					sb.append(", ");
				}
			}
			sb.append("result=");
			sb.append(result);
			log.log(logPriority, sb.toString());
		}

		return result;
	}
	
	public static <X> X createProxy(X t) {
		DefaultProxy<X> dp = new DefaultProxy<X>(t);
		return dp.proxy;
	}
	
	public static <X> X createProxy(Class<X> clazz, int logPriority) {
		DefaultProxy<X> dp = new DefaultProxy<X>(clazz, logPriority);
		return dp.proxy;
	}

}
