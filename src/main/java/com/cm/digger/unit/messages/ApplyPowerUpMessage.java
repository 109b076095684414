/*
 * Carries the power-up unit to apply; reset clears it, and assertState requires it to be set.
 */
package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class ApplyPowerUpMessage extends AbstractUnitMessage {
	
	public Unit powerUpUnit;
	
	@Override
	public void reset() {
		super.reset();
		powerUpUnit = null;
	}
	
	@Override
	public void assertState(Unit u) {
		super.assertState(u);
		assert powerUpUnit != null;
	}

}
