/*
 * Holds a unit's movement state: base and digging speeds, current and requested directions,
 * digging flags, and a list of speed modifiers with per-type flags. getCurrentSpeed picks digSpeed
 * while digging and speed otherwise, then scales the result by speedMultiplier. The two flag
 * arrays are indexed by SpeedModifierType ordinal, so isSpeedModifierApplied and
 * isSpeedModifierExpiring are plain array lookups that nothing here sets except reset.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorvario.common.gdx.unit.Task;
import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Bean;

public class Move extends WorldComponent {
	public float speed;
	public float digSpeed;
	public Dir dir;
	public int dirUpdateFrame;
	public Dir requestedDir;	
	public boolean breakEdges;
	public boolean dig;
	public boolean digNonFilled;
	public Dir lastDir = null;
	public boolean stop;
	public boolean digging;
	/** if true unit passes above unmovable objects and gold bags */
	public boolean immaterial;
	public List<SpeedModifier> speedModifiers = new ArrayList<SpeedModifier>();
	public float speedMultiplier = 1; 
	
	/** Used to interrupt ongoing movement (turn immediately) */
	public float cellPartToReverse; 
	/**
	 * One slot per SpeedModifierType; sizing from values() means a new enum constant grows both
	 * arrays.
	 */
	public boolean[] speedModifierTypeFlags = new boolean[SpeedModifierType.values().length];
	public boolean[] speedModifierExpiringTypeFlags = new boolean[SpeedModifierType.values().length];

	@Override
	public void reset() {
		super.reset();
		speed = 0;
		digSpeed = 0;
		dir = null;
		dirUpdateFrame = 0;
		requestedDir = null;
		breakEdges = false;
		dig = false;
		immaterial = false;
		digNonFilled = false;
		lastDir = null;
		stop = false;
		digging = false;
		speedModifiers.clear();
		speedMultiplier = 1;
		Arrays.fill(speedModifierTypeFlags, false);
		Arrays.fill(speedModifierExpiringTypeFlags, false);
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		// Only a monster whose Mob is in hobbin mode may have dig set.
		assert !DiggerUnitHelper.isMonster(unit) || !dig || unit.get(Mob.class).hobbin;
		// A digging unit must have a non-null direction.
		assert !digging || digging && dir != null;
		assert !digging || dig;
	}
	
	public float getCurrentSpeed() {
		// Digging with digSpeed 2 and speedMultiplier 0.5 gives 1.
		return (digging ? digSpeed : speed) * speedMultiplier;
	}
	
	public enum SpeedModifierType {
		FREEZE, BOOST
	}
	
	@Bean(singleton = false)
	public static class SpeedModifier {
		public Unit unit;
		public SpeedModifierType type;
		public float multiplier;
		public Task expirationTask;
		public Task expirationNotificationTask;
	}

	public boolean isSpeedModifierApplied(SpeedModifierType type) {
		return speedModifierTypeFlags[type.ordinal()];
	}
	
	public boolean isSpeedModifierExpiring(SpeedModifierType type) {
		return speedModifierExpiringTypeFlags[type.ordinal()];
	}
}
