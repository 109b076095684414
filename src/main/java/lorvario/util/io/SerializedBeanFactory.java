/*
 * Reads an object back from Java serialization, taking either a resource name or an already open
 * input stream, and writes an object out the same way. The buffered object stream is opened inside
 * the try so that the finally block closes it on every path.
 */
package lorvario.util.io;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.AbstractBeanFactory;

@Bean
public class SerializedBeanFactory <T, K> extends AbstractBeanFactory<T, K> {

	public static final String FORMAT = "jser";

	@Override
	protected T createRawBean(K source) {
		ObjectInputStream ois = null;
		try {
			InputStream is = null;
			// A String source is looked up as a resource and an InputStream source is used as is.
			// Any other type leaves the stream null and ends in the exception below.
			if (source instanceof String) {
				is = IOHelper.getResourceStream((String) source);
			} else if (source instanceof InputStream) {
				is = (InputStream) source;
			}

			if (is == null) {
				throw new IllegalArgumentException("Failed to acquire input stream from given source: " + source);
			}

			ois = new ObjectInputStream(new BufferedInputStream(is));

			// The cast to T is unchecked, so a mismatched type fails only later, where the caller
			// uses the result.
			return (T) ois.readObject();
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		} finally {
			IOHelper.safeClose(ois);
		}
		// Reached only when handleRuntime returns normally, so the caller then receives null.
		return null;
	}

	public void writeObject(Object bean, OutputStream out) {
		try {
			// Closing the object stream also closes the given output stream, so out cannot be
			// written to afterwards.
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(bean);
			oos.close();
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
		}
	}

}
