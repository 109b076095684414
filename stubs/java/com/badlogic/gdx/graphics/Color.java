// Stand-in for libGDX 0.9.x (no registry serves it): RGBA colour with float components.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);

	public float r, g, b, a;

	public Color() {
	}

	public Color(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	public Color(Color color) {
		set(color);
	}

	public Color set(Color color) {
		return set(color.r, color.g, color.b, color.a);
	}

	/**
	 * Stored unclamped, unlike libGDX, which clamps to 0..1.
	 */
	public Color set(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		return this;
	}

	/** Packed ABGR int. */
	public int toIntBits() {
		return ((int) (255 * a) << 24) | ((int) (255 * b) << 16) | ((int) (255 * g) << 8) | ((int) (255 * r));
	}

	/** Packed RGBA8888 int, as Pixmap uses. */
	public static int rgba8888(float r, float g, float b, float a) {
		return ((int) (r * 255) << 24) | ((int) (g * 255) << 16) | ((int) (b * 255) << 8) | (int) (a * 255);
	}
}
