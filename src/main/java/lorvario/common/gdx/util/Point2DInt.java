/*
 * Mutable integer point, at the origin when built without arguments.
 */
package lorvario.common.gdx.util;

public class Point2DInt {

	public int x;

	public int y;

	public Point2DInt() {
	}

	public Point2DInt(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "x=" + x + " y=" + y;
	}

}
