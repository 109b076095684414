// Stand-in for libGDX 0.9.x (no registry serves it): 3D vector.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	/** Multiplies this point by the matrix (w = 1, no perspective divide). */
	public Vector3 mul(Matrix4 m) {
		float[] l = m.val;
		return set(x * l[0] + y * l[4] + z * l[8] + l[12], x * l[1] + y * l[5] + z * l[9] + l[13],
				x * l[2] + y * l[6] + z * l[10] + l[14]);
	}

	public String toString() {
		return "[" + x + ":" + y + ":" + z + "]";
	}
}
