/*
 * Converts positions between unit space and screen space in both directions, writing each result
 * into a point supplied by the caller instead of returning a new one.
 */
package lorvario.common.gdx.unit.view;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.util.Point2DFloat;

public interface UnitSpaceMapper {

	void getUnitPosition(float screenX, float screenY, Point2DFloat result);

	void getScreenPosition(float unitX, float unitY, Point2DFloat result);

	void getScreenPosition(Unit unit, Point2DFloat result);
}
