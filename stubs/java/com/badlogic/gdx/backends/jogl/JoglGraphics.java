// Stand-in for the libGDX 0.9.x JOGL backend (no registry serves it): headless display of a fixed size with real
// frame timing (update() once per frame) and a no-op GL.
package com.badlogic.gdx.backends.jogl;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL10;

public class JoglGraphics implements Graphics {
	private final int width, height;
	private final GL10 gl = new JoglGL();
	private float deltaTime;
	private long lastTime, fpsStart;
	private int frames, fps;

	public JoglGraphics(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Call once before each frame's render(). */
	public void update() {
		long now = System.nanoTime();
		deltaTime = lastTime == 0 ? 0 : (now - lastTime) / 1e9f;
		lastTime = now;
		if (now - fpsStart >= 1000000000L) {
			fps = frames;
			frames = 0;
			fpsStart = now;
		}
		frames++;
	}

	public GL10 getGL10() {
		return gl;
	}

	public float getDeltaTime() {
		return deltaTime;
	}

	public int getFramesPerSecond() {
		return fps;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
