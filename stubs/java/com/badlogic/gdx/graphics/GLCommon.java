// Stand-in for libGDX 0.9.x (no registry serves it): GL calls common to GL ES 1.x/2.0 (here: no-ops).
package com.badlogic.gdx.graphics;

import java.nio.Buffer;

public interface GLCommon {
	int GL_COLOR_BUFFER_BIT = 0x4000, GL_TRIANGLES = 4, GL_SRC_ALPHA = 0x302, GL_ONE_MINUS_SRC_ALPHA = 0x303,
			GL_BLEND = 0xbe2, GL_TEXTURE_2D = 0xde1, GL_RGBA = 0x1908, GL_UNSIGNED_BYTE = 0x1401;

	void glBlendFunc(int sfactor, int dfactor);

	void glClear(int mask);

	void glEnable(int cap);

	void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);
}
