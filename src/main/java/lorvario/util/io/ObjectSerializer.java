package lorvario.util.io;

import java.io.IOException;
import java.io.OutputStream;

/** Writes an object to a stream in some format (implementations are picked by class name). */
public interface ObjectSerializer {

	/**
	 * Writes the object to out; a failed write surfaces as IOException.
	 */
	void serializeObject(Object object, OutputStream out) throws IOException;
}
