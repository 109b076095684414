/*
 * Holds timing values, an acceleration, and a status from READY, STARTUP, RUNNING, RECOVERY or
 * CHARGING. reset sets status back to READY and zeroes chargeTime, startupTime and acceleration.
 */
package com.cm.digger.unit.components;

import lorvario.common.gdx.unit.Unit;

public class Robbin extends WorldComponent {
	public float chargeTime;
	public float startupTime;
	public float recoveryTime;
	public float acceleration;
	public Status status = Status.READY;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		assert status != null;
	}

	@Override
	public void reset() {
		super.reset();
		status = Status.READY;
		chargeTime = 0;
		startupTime = 0;
		acceleration = 0;
	}

	public enum Status {
		READY, STARTUP, RUNNING, RECOVERY, CHARGING;
	}
}
