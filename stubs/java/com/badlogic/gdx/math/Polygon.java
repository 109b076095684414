// Stand-in for libGDX 0.9.x (no registry serves it): polygon given as x,y pairs; point test by ray casting.
package com.badlogic.gdx.math;

public class Polygon {
	private final float[] vertices;

	public Polygon(float[] vertices) {
		this.vertices = vertices;
	}

	public boolean contains(float x, float y) {
		float[] v = vertices;
		int n = v.length / 2;
		boolean in = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			float xi = v[i * 2], yi = v[i * 2 + 1], xj = v[j * 2], yj = v[j * 2 + 1];
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				in = !in;
		}
		return in;
	}
}
