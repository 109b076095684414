/*
 * Downloads a file once into local storage under downloads/ and returns its handle. A later call
 * with the same fileName returns the stored file without a network request, even if the URL is
 * different.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetFileHelper {

    public static final String DOWNLOADS_PREFIX = "downloads/";

    public static FileHandle loadFile(String fileName, String imageUrl) {
        FileHandle fileHandle = Gdx.files.local(DOWNLOADS_PREFIX + fileName);
        if (!fileHandle.exists()) {
            try {
                URL url = new URL(imageUrl);
                URLConnection con = url.openConnection();
                InputStream in = con.getInputStream();
                try {
                    fileHandle.write(in, false);
                } catch (RuntimeException e) {
                    fileHandle.file().delete();
                    throw e;
                }
            } catch (MalformedURLException e) {
                // URL and I/O failures become unchecked exceptions that keep only the message.
                throw new RuntimeException(e.getMessage());
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        return fileHandle;
    }

}
