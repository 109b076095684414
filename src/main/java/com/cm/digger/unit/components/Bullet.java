/*
 * Holds a bullet's type and a shooter reference, which reset sets to -1 rather than 0.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.powerup.BulletType;

import lorvario.common.gdx.unit.Unit;

public class Bullet extends WorldComponent {
	public BulletType bulletType;
	public int shooterRef;

	@Override
	public void reset() {
		super.reset();
		shooterRef = -1;
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}
}
