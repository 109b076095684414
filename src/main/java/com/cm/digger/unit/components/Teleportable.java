package com.cm.digger.unit.components;

import com.badlogic.gdx.math.Rectangle;
import com.cm.digger.model.world.Cell;

import lorvario.common.gdx.unit.Unit;

public class Teleportable extends WorldComponent {
	/** defines charging time when respawning in */ 
	public float chargeTime;
	/** defines teleporting time when respawning out */
	public float teleportTime;
	/** where unit teleported from */
	public Cell cellFrom;
	/** where unit teleported to */
	public Cell cellTo;	
	/** used to restore dimensions of actual object after RespawnTransform animation */
	public Rectangle rect = new Rectangle();
	/**
	 * Null is the reset value and differs from READY.
	 */
	public Status status = null;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}

	@Override
	public void reset() {
		super.reset();		
		status = null;
		chargeTime = 0;
		teleportTime = 0;
		cellFrom = null;
		cellTo = null;
		// Zeroes the existing rectangle in place, so the same instance is kept.
		rect.height = rect.width = rect.x = rect.y = 0;
	}

	public enum Status {
		READY, TELEPORTING, CHARGING;
	}
}
