/*
 * Per-unit bag state: where and when a fall began, jitter and fall timing, speeds, and whether the
 * bag holds gold or a power-up.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.powerup.PowerUpType;
import com.cm.digger.model.world.Cell;

import lorvario.common.gdx.unit.Unit;

public class Bag extends WorldComponent {
	public Cell fallBeginCell;
	public float fallBeginTime;
	public float jitterTime;
	public float moveSpeed;
	public float fallSpeed;
	public boolean jittering;
	public boolean falling;
	public boolean gold;
	public PowerUpType powerUpType;
	public boolean overlapsEmerald;
	public float lastPushSoundTime;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		// At most one of falling and jittering may be true at a time.
		assert !falling && !jittering || falling ^ jittering;
		// Since != binds tighter than ^, exactly one of gold or a non-null powerUpType must hold.
		assert gold ^ powerUpType != null;
	}

	@Override
	public void reset() {
		super.reset();
		moveSpeed = 0;
		fallSpeed = 0;
		jitterTime = 0;
		fallBeginCell = null;
		falling = jittering = false;
		fallBeginTime = 0;
		gold = false;
		powerUpType = null;
		overlapsEmerald = false;
		lastPushSoundTime = 0;
	}
}
