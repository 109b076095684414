/*
 * Passes unit creation and per-frame updates to the injected UnitManager, skips updates while
 * paused, and clears the manager on destroy.
 */
package lorvario.common.gdx.api.impl;

import lorvario.common.gdx.api.UnitApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.context.impl.annotations.Autowired;

public class UnitApiImpl extends AbstractApi implements UnitApi {

	@Autowired
	public UnitManager unitManager;

	boolean paused;

	@Override
	public void init() {
		super.init();
	}

	@Override
	public void destroy() {
		unitManager.clear();
		super.destroy();
	}

	@Override
	public UnitManager getUnitManager() {
		return unitManager;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	/**
	 * Listeners get the event after the flag has flipped, so isPaused already reports the new
	 * state.
	 */
	@Override
	public void togglePaused() {
		paused = !paused;
		fireEvent(UnitApi.EVENT_PAUSE_TOGGLED);
	}

	@Override
	public void update(float delta) {
		if (!paused) {
			unitManager.update(delta);
		}
	}

	/**
	 * templateId is converted with toString, so a null templateId throws NullPointerException.
	 */
	@Override
	public Unit createUnit(Object templateId) {
		return getUnitManager().createUnit(templateId.toString());
	}

	@Override
	public Unit addUnit(Object templateId) {
		return getUnitManager().addUnit(templateId.toString());
	}

	@Override
	public void addUnit(Unit unit) {
		getUnitManager().addUnit(unit);
	}

}
