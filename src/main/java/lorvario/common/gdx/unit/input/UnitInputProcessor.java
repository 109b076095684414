package lorvario.common.gdx.unit.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.view.UnitHitTest;
import lorvario.common.gdx.unit.view.UnitSpaceMapper;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.common.gdx.util.Point2DInt;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Turns raw libGDX touch events into Y-up, scaled and filtered points for the overridable
 * Point2DInt handlers. Every handler here returns false, so events stay unhandled and later
 * processors can still see them.
 */
public class UnitInputProcessor implements InputProcessor {

	private static final int MAX_POINTERS = 8;

	public class PointerState {
		public int pointer;
		public Unit touchDownUnit;
		public int touchDownX, touchDownY;
		public boolean dragged;
	}

	protected transient Log log = LogFactory.getLog(getClass());

	protected UnitManager unitManager;
	protected UnitHitTest unitHitTest;
	protected UnitSpaceMapper unitSpaceMapper;
	protected PointFilter touchPointFilter;

	private PointerState[] pointerStates = new PointerState[8];

	/**
	 * Same static instance as Point2DFloat.shared used by the renderers, so its contents may be
	 * overwritten by any other user.
	 */
	protected Point2DFloat sharedPoint = Point2DFloat.shared;
	private Point2DInt touchPoint = new Point2DInt();

	private float mScaleX = 1;
	private float mScaleY = 1;

	public PointFilter getTouchPointFilter() {
		return touchPointFilter;
	}

	public void setTouchPointFilter(PointFilter touchPointFilter) {
		this.touchPointFilter = touchPointFilter;
	}

	public UnitManager getUnitManager() {
		return unitManager;
	}

	public void setUnitManager(UnitManager unitManager) {
		this.unitManager = unitManager;
	}

	public UnitHitTest getUnitHitTest() {
		return unitHitTest;
	}

	public void setUnitHitTest(UnitHitTest unitHitTest) {
		this.unitHitTest = unitHitTest;
	}

	public UnitSpaceMapper getUnitSpaceMapper() {
		return unitSpaceMapper;
	}

	public void setUnitSpaceMapper(UnitSpaceMapper unitSpaceMapper) {
		this.unitSpaceMapper = unitSpaceMapper;
	}

	// implements InputProcessor

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Final so subclasses override the Point2DInt variant and always receive a converted point.
	 */
	@Override
	public final boolean touchDown(int x, int y, int pointer, int button) {
		return touchDown(toTouchPoint(x, y), pointer, button);

	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button) {
		return touchUp(toTouchPoint(x, y), pointer, button);
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer) {
		return touchDragged(toTouchPoint(x, y), pointer);
	}

	/**
	 * Hover moves are ignored, and subclasses cannot override this.
	 */
	@Override
	public final boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	/**
	 * Touch down event handler.
	 * 
	 * @param point
	 *            actual point on the screen
	 * @param pointer
	 * @param button
	 * @return
	 */
	public boolean  touchDown(Point2DInt point, int pointer, int button) {
		return false;
	}

	/**
	 * Touch dragged event handler.
	 * 
	 * @param point
	 *            actual point on the screen
	 * @param pointer
	 * @return
	 */
	public boolean touchDragged(Point2DInt point, int pointer) {
		return false;
	}

	/**
	 * Touch up event handler.
	 * 
	 * @param point
	 *            actual point on the screen
	 * @param pointer
	 * @param button
	 * @return
	 */
	public boolean touchUp(Point2DInt point, int pointer, int button) {
		return false;
	}

	/**
	 * Sets the scale factors applied to raw screen coordinates on each touch event
	 * 
	 * @param scaleX
	 * @param scaleY
	 */
	public void setScale(float scaleX, float scaleY) {
		// Scale multiplies coordinates after the Y flip. For example, scale 0.5 on a 480-high
		// screen maps raw (200, 100) to (100, 190).
		mScaleX = scaleX;
		mScaleY = scaleY;
	}

	/**
	 * Converts screen point (top-left axe origin) to the virtual point (GDX bottom-left origin, accounts for scale if
	 * specified)
	 * 
	 * @param x
	 *            raw screen point
	 * @param y
	 *            raw screen point
	 * @return mapped virtual point
	 */
	protected Point2DInt toTouchPoint(int x, int y) {
		// change of Y axe origin, account for custom scale
		touchPoint.x = (int) (x * mScaleX);
		// Flips Y against the current screen height, then scales; the cast truncates the float
		// product toward zero.
		touchPoint.y = (int) ((Gdx.graphics.getHeight() - y) * mScaleY);

		// The filter sees the already flipped and scaled point, so its bounds must be in those
		// coordinates.
		if (touchPointFilter != null) touchPointFilter.filter(touchPoint);

		// The same instance is returned for every event, so handlers must copy it to keep it past
		// the call.
		return touchPoint;
	}
}
