/*
 * Holds a speed multiplier and a time value, and reset sets the multiplier to 0.
 */
package com.cm.digger.unit.components;

import lorvario.common.gdx.unit.Unit;

public class Freezable extends WorldComponent {
	public float speedMultiplier;
	public float time;

	@Override
	public void reset() {
		super.reset();
		speedMultiplier = 0;
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}
}
