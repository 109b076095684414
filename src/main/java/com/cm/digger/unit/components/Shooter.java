/*
 * Holds a reload time, a charged flag, and bullet info and type. A new or reset component is
 * charged, with zero reload time and no bullet info or type.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.info.BulletInfo;
import com.cm.digger.model.powerup.BulletType;

import lorvario.common.gdx.unit.Unit;

public class Shooter extends WorldComponent {		
	public float ammoReloadingTime;
	/** whether ammo is charged */
	public boolean charged = true;
	public BulletInfo bulletInfo;
	public BulletType bulletType;
	
	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}
	
	@Override
	public void reset() {
		super.reset();
		ammoReloadingTime = 0;
		charged = true;
		bulletInfo = null;
		bulletType = null;
	}
}
