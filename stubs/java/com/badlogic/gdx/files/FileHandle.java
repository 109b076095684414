// Stand-in for libGDX 0.9.x (no registry serves it): a file by path and type; Classpath reads the classpath,
// Internal the classpath then the working folder, Local/External/Absolute plain files.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileHandle {
	protected final File file;
	protected final FileType type;

	public FileHandle(String fileName) {
		this(new File(fileName), FileType.Absolute);
	}

	public FileHandle(File file) {
		this(file, FileType.Absolute);
	}

	public FileHandle(File file, FileType type) {
		this.file = file;
		this.type = type;
	}

	public String path() {
		return file.getPath().replace('\\', '/');
	}

	public String name() {
		return file.getName();
	}

	public String extension() {
		String name = name();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	public FileType type() {
		return type;
	}

	public File file() {
		return file;
	}

	private URL resource() {
		// A classpath resource wins over a working-folder file with the same Internal path,
		// whereas the libGDX desktop backend reads the working-folder file first and uses the
		// classpath only when that file is missing.
		return type == FileType.Classpath || type == FileType.Internal ? FileHandle.class.getResource("/" + path()) : null;
	}

	public boolean exists() {
		return resource() != null || type != FileType.Classpath && file.exists();
	}

	public InputStream read() {
		try {
			URL url = resource();
			if (url != null) return url.openStream();
			if (type == FileType.Classpath || !file.exists()) throw new GdxRuntimeException("File not found: " + file + " (" + type + ")");
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + file + " (" + type + ")", e);
		}
	}

	public byte[] readBytes() {
		try (InputStream in = read()) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + file, e);
		}
	}

	public String readString() {
		return new String(readBytes(), StandardCharsets.UTF_8);
	}

	public OutputStream write(boolean append) {
		if (type == FileType.Classpath || type == FileType.Internal) throw new GdxRuntimeException("Cannot write to an " + type + " file: " + file);
		try {
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			return new FileOutputStream(file, append);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error writing file: " + file, e);
		}
	}

	public void write(InputStream input, boolean append) {
		try (OutputStream out = write(append); InputStream in = input) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new GdxRuntimeException("Error writing file: " + file, e);
		}
	}

	public FileHandle child(String name) {
		return new FileHandle(path().isEmpty() ? new File(name) : new File(file, name), type);
	}

	public FileHandle parent() {
		File parent = file.getParentFile();
		// A path with no parent gives the empty path for every type, whereas libGDX gives the root
		// "/" for an Absolute handle.
		return new FileHandle(parent == null ? new File("") : parent, type);
	}

	public FileHandle sibling(String name) {
		return parent().child(name);
	}

	public String toString() {
		return path();
	}
}
