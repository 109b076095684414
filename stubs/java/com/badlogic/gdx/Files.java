// Stand-in for libGDX 0.9.x (no registry serves it): file handles by type.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	enum FileType {
		Classpath, Internal, External, Absolute, Local
	}

	FileHandle getFileHandle(String path, FileType type);

	FileHandle classpath(String path);

	FileHandle internal(String path);

	FileHandle local(String path);

	FileHandle absolute(String path);
}
