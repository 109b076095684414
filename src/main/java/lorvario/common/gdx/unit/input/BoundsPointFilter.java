/*
 * Clamps a touch point in place to the inclusive bounds minX..maxX and minY..maxY; with the zero
 * defaults every point collapses to (0, 0).
 */
package lorvario.common.gdx.unit.input;

import lorvario.common.gdx.util.Point2DInt;
import lorvario.context.impl.annotations.Bean;

@Bean
public class BoundsPointFilter implements PointFilter {

	public int minX = 0;
	public int maxX = 0;
	public int minY = 0;
	public int maxY = 0;

	@Override
	public void filter(Point2DInt point) {
		if (point.x < minX) point.x = minX;
		else if (point.x > maxX) point.x = maxX;
		if (point.y < minY) point.y = minY;
		else if (point.y > maxY) point.y = maxY;		
	}

}
