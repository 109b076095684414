/*
 * Reads object graphs from Kryo streams for the bean factory and writes them back. createRawBean
 * and readObject both end in read, and read and writeObject are synchronized on the factory. Calls
 * through them therefore never use the one lazily built Kryo instance at the same time.
 */
package lorvario.util.io;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Member;

import org.objenesis.strategy.StdInstantiatorStrategy;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.AbstractBeanFactory;

/**
 * Reads (and writes) object graphs in Kryo format. Source: a resource name or an InputStream.
 */
@Bean
public class KryoBeanFactory<T, K> extends AbstractBeanFactory<T, K> {

	public static final String FORMAT = "kryo";

	protected Kryo kryo;

	protected Kryo getKryo() {
		if (kryo == null) {
			// Unregistered classes are written by name, shared and cyclic references are kept, and
			// classes without a no-arg constructor are created through Objenesis.
			kryo = new Kryo();
			kryo.setRegistrationRequired(false);
			kryo.setReferences(true);
			kryo.setClassLoader(LangHelper.classLoader);
			kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
			// reflection objects (caches such as BeanDef.constructor) are not written: they read back as null
			kryo.addDefaultSerializer(Member.class, new Serializer<Object>() {
				@Override
				public void write(Kryo kryo, Output output, Object object) {
				}

				@Override
				public Object read(Kryo kryo, Input input, Class<?> type) {
					return null;
				}
			});
		}
		return kryo;
	}

	@Override
	protected T createRawBean(K source) throws Exception {
		// Any source other than an InputStream is taken as a resource name through String.valueOf.
		InputStream is = source instanceof InputStream ? (InputStream) source : IOHelper.getResourceStream(String.valueOf(source));
		return (T) read(is);
	}

	public <X> X readObject(Class<X> type, String resource) {
		try {
			// A wrong type fails in cast and, like read errors, goes to LangHelper.throwRuntime.
			return type.cast(read(IOHelper.getResourceStream(resource)));
		} catch (Exception e) {
			LangHelper.throwRuntime("Failed to read " + type + " from " + resource, e);
			return null;
		}
	}

	protected synchronized Object read(InputStream is) {
		Input input = new Input(is);
		try {
			return getKryo().readClassAndObject(input);
		} finally {
			// Closing the Input also closes the stream it wraps.
			input.close();
		}
	}

	public synchronized void writeObject(Object bean, OutputStream out) {
		Output output = new Output(out);
		getKryo().writeClassAndObject(output, bean);
		// The output is flushed but not closed, so out stays open and is still owned by the
		// caller.
		output.flush();
	}
}
