/*
 * Memoises a delegate factory by source, so each distinct source is built once.
 */
package lorvario.util.lang.bean.impl;

import java.util.HashMap;
import java.util.Map;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.bean.IBeanFactory;

@Bean
public class ResultCachingBeanFactory<T, K> implements IBeanFactory<T, K> {

	protected IBeanFactory<T, K> delegate;
	protected Map<K, T> cache = new HashMap<K, T>();

	public IBeanFactory<T, K> getDelegate() {
		return delegate;
	}

	public void setDelegate(IBeanFactory<T, K> delegate) {
		this.delegate = delegate;
	}

	public Map<K, T> getCache() {
		return cache;
	}

	public void setCache(Map<K, T> cache) {
		this.cache = cache;
	}

	@Override
	public T createBean(K source) {
		// A null result is not remembered, so a source that yields null reaches the delegate on
		// every call.
		T t = cache.get(source);
		if (t == null) {
			t = delegate.createBean(source);
			cache.put(source, t);
		}
		return t;
	}

}
