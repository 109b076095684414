// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): GL that does nothing.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.graphics.GL10;

import java.nio.Buffer;

public class JoglGL implements GL10 {
	public void glBlendFunc(int sfactor, int dfactor) {
	}

	public void glClear(int mask) {
	}

	public void glEnable(int cap) {
	}

	public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
	}

	public void glMatrixMode(int mode) {
	}

	public void glLoadIdentity() {
	}

	public void glPushMatrix() {
	}

	public void glPopMatrix() {
	}
}
