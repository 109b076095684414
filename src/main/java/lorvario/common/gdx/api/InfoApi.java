/*
 * Declares access to info objects by class (set, cached get, fresh load), plus XML export to
 * streams or files and XML import.
 */
package lorvario.common.gdx.api;

import java.io.File;
import java.io.OutputStream;

public interface InfoApi extends Api {

	<T> void setInfo(T info);
	
	<T> T getInfo(Class<T> refClass);

	<T> T loadInfo(Class<T> refClass);
	
	void xmlExport(Object object, OutputStream out);

	void xmlExport(Object object, String string);

	void xmlExport(Object object, File file);

	<T> T xmlImport(Class<T> refClass, File file);

}
