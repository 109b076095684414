package lorvario.xstream.impl;

import java.util.ArrayList;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.bean.impl.AbstractBeanFactory;

/**
 * Parses a resource using {@link XStream} into a single object or a {@link java.util.List} of
 * objects.
 * 
 */
@Bean
public class XStreamBeanFactory<T, K> extends AbstractBeanFactory<T, K> {
	public static final String FORMAT = "xml";

	protected String preprocessingResource;

	protected XStream xstream;

	/**
	 * A predefined resource to parse by the {@link #xstream} (for example to register aliases) on
	 * each parse run.
	 */
	public String getPreprocessingResource() {
		return preprocessingResource;
	}

	public void setPreprocessingResource(String preprocessingResource) {
		this.preprocessingResource = preprocessingResource;
	}

	public XStream getXstream() {
		return xstream;
	}

	public void setXstream(XStream xstream) {
		this.xstream = xstream;
	}

	/**
	 * The same XStream is reused across calls. The preprocessing resource is parsed again on every
	 * call, and any root objects it yields are counted with the key's objects.
	 */
	@Override
	protected T createRawBean(K key) throws Exception {
		if (xstream == null) {
			xstream = createXStream();
		}

		if (preprocessingResource != null) {
			xstream.parse(preprocessingResource);
		}

		xstream.parse((Object) key);

		// A single root object is returned as is. Zero or several are copied into a new list
		// before clearObjects is called.
		Object bean = xstream.getObjects().size() == 1 ? xstream.getObjects().get(0) : new ArrayList(xstream.getObjects());
		xstream.clearObjects();
		return (T) bean;
	}

	/**
	 * Override to supply a configured XStream. It is used only when none was set.
	 */
	protected XStream createXStream() {
		return new XStream();
	}
}
