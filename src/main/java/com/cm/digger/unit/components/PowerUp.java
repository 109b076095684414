/*
 * Links a unit to its PowerUpObjectInfo; assertState requires info to be set, and reset clears it
 * to null.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.info.PowerUpObjectInfo;

import lorvario.common.gdx.unit.Unit;

public class PowerUp extends WorldComponent {
	public PowerUpObjectInfo info;

	@Override
	public void reset() {
		super.reset();
		info = null;
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		assert info != null;
	}
}
