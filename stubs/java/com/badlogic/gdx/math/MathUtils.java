// Stand-in for libGDX 0.9.x (no registry serves it): trigonometry helpers (exact, via java.lang.Math).
package com.badlogic.gdx.math;

public class MathUtils {
	public static final float degreesToRadians = (float) Math.PI / 180;

	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static float cos(float radians) {
		return (float) Math.cos(radians);
	}
}
