package lorvario.common.gdx.unit.view;

import lorvario.common.gdx.unit.Unit;

/**
 * Expects Y-up coordinates like those produced by UnitInputProcessor.toTouchPoint.
 */
public interface UnitHitTest {

	/**
	 * Screen coordinates (Y axe origin bottom)
	 * 
	 * @param touchX
	 * @param touchY
	 * @param unit
	 * @return
	 */
	boolean hitTest(int touchX, int touchY, Unit unit);
}
