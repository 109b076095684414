/*
 * Turns resource strings into URLs, streams, readers and Properties, and offers file, folder and
 * naming helpers. getResourceURL is the single point of resolution: the stream, reader and
 * Properties helpers all open the URL it returns, so its order of checks decides which source
 * wins. Readers and writers made here use UTF-8. Streams opened inside a method are closed through
 * safeClose in finally blocks; streams returned to the caller must be closed by the caller.
 */
package lorvario.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import lorvario.util.lang.LangHelper;

/**
 * Resource and file helpers. A resource is "classpath:path", a URL ("file:", "jar:", ...) or a file path.
 */
public class IOHelper {
	public static final String CLASSPATH_PREFIX = "classpath:";

	public static URL getResourceURL(String resource) throws FileNotFoundException {
		URL url = null;
		// Classpath names go to the class loader, which takes no leading slash:
		// "classpath:/a/b.xml" looks up "a/b.xml".
		if (resource.startsWith(CLASSPATH_PREFIX)) {
			String path = resource.substring(CLASSPATH_PREFIX.length());
			url = LangHelper.classLoader.getResource(path.startsWith("/") ? path.substring(1) : path);
		} else if (resource.indexOf(':') > 1) {
			try {
				url = new URL(resource);
			} catch (IOException e) {
				// not a URL: a file path
			}
		}
		// Any case still without a URL, a missing classpath entry included, is tried as a file
		// path, and only an existing file counts.
		if (url == null) {
			File file = new File(resource);
			try {
				url = file.exists() ? file.toURI().toURL() : null;
			} catch (IOException e) {
				LangHelper.handleRuntime(e);
			}
		}
		if (url == null) {
			throw new FileNotFoundException("Resource not found: " + resource);
		}
		return url;
	}

	public static InputStream getInputStream(URL url) throws IOException {
		return url.openStream();
	}

	public static InputStream getResourceStream(String resource) throws IOException {
		return getInputStream(getResourceURL(resource));
	}

	public static Reader getResourceReader(String resource) throws IOException {
		return new InputStreamReader(getResourceStream(resource), "UTF-8");
	}

	public static BufferedReader buffered(Reader reader) {
		return new BufferedReader(reader);
	}

	/**
	 * Uses getResourceStream0 so that a failed open surfaces as FileNotFoundException, the only
	 * checked exception declared; load failures go to LangHelper.handleRuntime, and the stream is
	 * closed either way.
	 */
	public static Properties getResourceProperties(String resource) throws FileNotFoundException {
		Properties properties = new Properties();
		InputStream is = getResourceStream0(resource);
		try {
			properties.load(is);
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		} finally {
			safeClose(is);
		}
		return properties;
	}

	private static InputStream getResourceStream0(String resource) throws FileNotFoundException {
		URL url = getResourceURL(resource);
		try {
			return getInputStream(url);
		} catch (IOException e) {
			throw new FileNotFoundException(e.toString());
		}
	}

	/**
	 * Returns null only if LangHelper.handleRuntime returns rather than throwing.
	 */
	public static InputStream bufferedInputQuiet(File file) {
		try {
			return new BufferedInputStream(new FileInputStream(file));
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}

	public static BufferedOutputStream bufferedOutput(File file) throws IOException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}

	/** Format of a resource: the default one if given (the platform's) unless it names kryo itself, else its extension. */
	public static String getFormat(String resource, String defaultFormat) {
		// Examples: ("a/b.xml", "kryo") gives "kryo"; ("a/b.kryo", "xml") gives "kryo" from the
		// extension; ("a/b.xml", null) gives "xml"; a name with no dot and no default gives null.
		if (defaultFormat != null && !resource.endsWith(".kryo")) {
			return defaultFormat;
		}
		int i = resource.lastIndexOf('.');
		return i == -1 ? null : resource.substring(i + 1);
	}

	/** The resource name for the given format: its extension replaced by the format. */
	public static String getResource(String resource, String defaultFormat) {
		// Examples with format "kryo": "a/b.xml" becomes "a/b.kryo"; "a.d/b" stays as it is
		// because its last dot comes before the last slash; "a/b.kryo" and dotless names are also
		// returned unchanged.
		int i = resource.lastIndexOf('.');
		if (defaultFormat == null || i == -1 || resource.lastIndexOf('/') > i || resource.endsWith(".kryo")) {
			return resource;
		}
		return resource.substring(0, i + 1) + defaultFormat;
	}

	public static String getClasspathLocation(String name) {
		return CLASSPATH_PREFIX + name;
	}

	/** "classpath:" + package path of the class + "/" + its simple name + suffix. */
	public static String getClasspathResource(Class<?> type, String suffix) {
		// For type a.b.C and suffix ".xml", the package part "a.b." becomes "a/b/", giving
		// "classpath:a/b/C.xml"; in the default package lastIndexOf gives -1 and the result is
		// "classpath:C.xml".
		String name = type.getName();
		return CLASSPATH_PREFIX + name.substring(0, name.lastIndexOf('.') + 1).replace('.', '/') + type.getSimpleName() + suffix;
	}

	public static File getFile(String name) {
		// A classpath name becomes a plain relative File, resolved against the working folder
		// rather than the classpath; a file: URI yields its decoded path.
		if (name.startsWith(CLASSPATH_PREFIX)) {
			name = name.substring(CLASSPATH_PREFIX.length());
		} else if (name.startsWith("file:")) {
			name = URI.create(name).getPath();
		}
		return new File(name);
	}

	/** File name without extension. */
	public static String getFileTitle(File file) {
		String name = file.getName();
		// Only the last extension is removed: "a.tar.gz" gives "a.tar", and ".cfg" gives an empty
		// title.
		int i = name.lastIndexOf('.');
		return i == -1 ? name : name.substring(0, i);
	}

	public static File getUserDir() {
		return new File(System.getProperty("user.dir"));
	}

	public static File getTempFolder() throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		if (!dir.isDirectory()) {
			throw new IOException("No temp folder: " + dir);
		}
		return dir;
	}

	public static String readAsString(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			// Reads 4096 chars at a time until read returns -1; the reader is closed even when
			// reading throws.
			for (int n; (n = reader.read(buf)) != -1;) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} finally {
			safeClose(reader);
		}
	}

	public static void copy(String content, File file) throws IOException {
		// Writes the whole string as UTF-8, replacing any earlier file content.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(content);
		} finally {
			safeClose(writer);
		}
	}

	/** Resolves a relative resource against a base URI (also inside jars). */
	public static URI resolveUri(String resource, URI base) {
		// URI.resolve returns the relative URI unchanged for an opaque base such as
		// "jar:file:/x.jar!/a/b.xml", so the part after its last slash is replaced by hand:
		// "c.xml" gives "jar:file:/x.jar!/a/c.xml". This branch does not normalize ".." segments.
		if (base.isOpaque()) {
			String s = base.toString();
			return URI.create(s.substring(0, s.lastIndexOf('/') + 1) + resource);
		}
		return base.resolve(resource);
	}

	public static void safeClose(Closeable closeable) {
		// Accepts null and drops close errors, so finally blocks can call it without masking the
		// result or the first exception.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
