// Stand-in for libGDX 0.9.x (no registry serves it): 2D vector.
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public float dst(Vector2 v) {
		float dx = v.x - x, dy = v.y - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public String toString() {
		return "[" + x + ":" + y + "]";
	}
}
