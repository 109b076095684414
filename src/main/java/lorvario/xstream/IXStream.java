/*
 * Contract for parsing a named XML file into a list of objects.
 */
package lorvario.xstream;

import java.util.List;

public interface IXStream {

	List<Object> parse(String fileName);

}
