/*
 * Declares unit control: pausing, per-frame updates by time delta, and creating or adding units to
 * a UnitManager.
 */
package lorvario.common.gdx.api;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.util.lang.event.EventHelper;

public interface UnitApi extends Api {
	/**
	 * Hides Api.EVENT_PREFIX inside this interface, so EVENT_PAUSE_TOGGLED is built from the
	 * UnitApi prefix rather than the Api one.
	 */
	public static final String EVENT_PREFIX = EventHelper.getEventPrefix(UnitApi.class);
	
	/**
	 * fired when pause state is toggled
	 */
	public static final String EVENT_PAUSE_TOGGLED = EVENT_PREFIX + "EVENT_PAUSE_TOGGLED";
	boolean isPaused();
	void togglePaused();
	void update(float deltaTime);
	Unit createUnit(Object cfg);
	Unit addUnit (Object cfg);
	void addUnit (Unit unit);
	UnitManager getUnitManager();

}
