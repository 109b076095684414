// Stand-in for libGDX 0.9.x (no registry serves it): camera matrices (combined = projection * view).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	public final Matrix4 combined = new Matrix4();
	public float near = 1, far = 100;
	public float viewportWidth, viewportHeight;

	public abstract void update();
}
