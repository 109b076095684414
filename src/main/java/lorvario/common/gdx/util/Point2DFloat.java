/*
 * Mutable float point whose set methods return itself for chaining. The shared instance is one
 * global scratch object, so its value lasts only until the next caller overwrites it.
 */
package lorvario.common.gdx.util;

public class Point2DFloat {

	/** Shared instance for temporary calculations (gdx thread only). */
	public static final Point2DFloat shared = new Point2DFloat();

	public float x;

	public float y;

	public Point2DFloat set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Point2DFloat set(Point2DFloat p) {
		return set(p.x, p.y);
	}

	@Override
	public String toString() {
		return "x=" + x + " y=" + y;
	}

}
