// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): file handles; Internal paths get an optional
// prefix, External ones are under the user's home, Local/Absolute are plain paths (Local: the working folder).
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public class JoglFiles implements Files {
	private final String internalPrefix;

	public JoglFiles() {
		this("");
	}

	public JoglFiles(String internalPrefix) {
		this.internalPrefix = internalPrefix;
	}

	public FileHandle getFileHandle(String path, FileType type) {
		if (type == FileType.External) return new FileHandle(new File(System.getProperty("user.home"), path), type);
		return new FileHandle(new File(type == FileType.Internal ? internalPrefix + path : path), type);
	}

	public FileHandle classpath(String path) {
		return getFileHandle(path, FileType.Classpath);
	}

	public FileHandle internal(String path) {
		return getFileHandle(path, FileType.Internal);
	}

	public FileHandle local(String path) {
		return getFileHandle(path, FileType.Local);
	}

	public FileHandle absolute(String path) {
		return getFileHandle(path, FileType.Absolute);
	}
}
