/*
 * Mutable integer width and height pair, whose toString gives text such as w=5 h=3.
 */
package lorvario.common.gdx.util;

public class Dimension2DInt {

	public int width;
	
	public int height;
	
	@Override
	public String toString() {
		return "w=" + width + " h=" + height;
	}
	
}
