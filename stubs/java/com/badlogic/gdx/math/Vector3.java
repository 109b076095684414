// Stand-in for libGDX 0.9.x (no registry serves it): 3D vector.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public String toString() {
		return "[" + x + ":" + y + ":" + z + "]";
	}
}
