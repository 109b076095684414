// Stand-in for libGDX 0.9.x (no registry serves it): display size, frame timing and the (no-op) GL.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;

public interface Graphics {
	GL10 getGL10();

	float getDeltaTime();

	int getFramesPerSecond();

	int getWidth();

	int getHeight();
}
