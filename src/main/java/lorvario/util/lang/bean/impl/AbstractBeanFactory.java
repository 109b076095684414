/*
 * Template for factories: createBean passes the source through an optional source transformer,
 * builds the raw bean in the subclass, then passes it through an optional result transformer. Each
 * transformer can be set directly or described by a pattern or method name, in which case it is
 * built on first use and kept in its field.
 */
package lorvario.util.lang.bean.impl;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@Bean
public abstract class AbstractBeanFactory<T, K> implements IBeanFactory<T, K> {

	public IBeanFactory<K, K> getSourceTransformer() {
		return sourceTransformer;
	}

	public void setSourceTransformer(IBeanFactory<K, K> sourceTransformer) {
		this.sourceTransformer = sourceTransformer;
	}

	public String getSourceTransformerPattern() {
		return sourceTransformerPattern;
	}

	public void setSourceTransformerPattern(String sourcePatternFactoryPattern) {
		this.sourceTransformerPattern = sourcePatternFactoryPattern;
	}

	protected IBeanFactory<K, K> sourceTransformer;
	protected String sourceTransformerPattern;
	protected IBeanFactory<T, T> resultTransformer;
	protected String resultTransformerMethod;
	protected Class<T> beanType;
	protected transient Log log = LogFactory.getLog(getClass());

	public IBeanFactory<T, T> getResultTransformer() {
		return resultTransformer;
	}

	public void setResultTransformer(IBeanFactory<T, T> resultTransformer) {
		this.resultTransformer = resultTransformer;
	}

	public String getResultTransformerMethod() {
		return resultTransformerMethod;
	}

	public void setResultTransformerMethod(String resultTransformerMethod) {
		this.resultTransformerMethod = resultTransformerMethod;
	}

	/**
	 * Sets bean class, that will be created by this factory.
	 */
	public void setBeanType(Class<T> requiredType) {
		this.beanType = requiredType;
	}

	/**
	 * Receives the already transformed source; any exception it throws is reported by createBean
	 * with that source in the message.
	 */
	protected abstract T createRawBean(K object) throws Exception;

	/**
	 * A set resultTransformer takes precedence over the method name. Once built, the transformer
	 * stays in its field, so later changes to resultTransformerMethod have no effect until the
	 * transformer is set to null again.
	 */
	protected T applyResultTransformer(T bean) {
		if (resultTransformer == null && resultTransformerMethod != null) {
			MethodCallTransformer<T, T> rt = new MethodCallTransformer<T, T>();
			rt.setMethodName(resultTransformerMethod);
			resultTransformer = rt;
		}
		if (resultTransformer != null) {
			bean = resultTransformer.createBean(bean);
		}
		return bean;
	}

	/**
	 * Same lazy rule as the result side: a pattern is turned into a transformer only when none is
	 * set.
	 */
	protected K applySourceTransformer(K source) {
		if (sourceTransformer == null && sourceTransformerPattern != null) {
			RegexTransformer rt = new RegexTransformer();
			rt.setPattern(sourceTransformerPattern);
			sourceTransformer = (IBeanFactory) rt;
		}
		if (sourceTransformer != null) {
			source = sourceTransformer.createBean(source);
		}
		return source;
	}

	@Override
	public final T createBean(K source) {
		source = applySourceTransformer(source);
		Object bean = null;
		try {
			bean = createRawBean(source);
		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to create bean from source: " + source, e);
		}
		return applyResultTransformer((T) bean);
	}

	public Class<T> getBeanType() {
		return beanType;
	}

}
