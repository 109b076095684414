/*
 * Mutable float rectangle of position and size, all zero until set.
 */
package lorvario.common.gdx.util;

public class RectFloat {

	public float x;

	public float y;

	public float w;

	public float h;

	@Override
	public String toString() {
		return "x=" + x + " y=" + y + " w=" + w + " h=" + h;
	}

}
