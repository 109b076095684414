// Stand-in for libGDX 0.9.x (no registry serves it): GL ES 1.0 matrix stack calls (here: no-ops).
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
	int GL_MODELVIEW = 0x1700;

	void glMatrixMode(int mode);

	void glLoadIdentity();

	void glPushMatrix();

	void glPopMatrix();
}
