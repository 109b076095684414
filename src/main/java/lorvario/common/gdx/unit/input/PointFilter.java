package lorvario.common.gdx.unit.input;

import lorvario.common.gdx.util.Point2DInt;

/**
 * Filters or corrects screen point.
 */

public interface PointFilter {

	/**
	 * Works on the given point in place; callers read the corrected values back from it.
	 */
	public void filter(Point2DInt point);

}
