package com.cm.digger.unit.components;

import com.cm.digger.model.world.MobType;

import lorvario.common.gdx.unit.Unit;

/** Non boss enemy */
public class Mob extends WorldComponent {	
	public MobType type;
	/** chance of ignoring suggested path direction */
	public float wrongDirProbability;
	public float pathLookupTime;
	/** after threshold is reached mob starts to become angry */
	public float angerCounter;
	public float angerThreshold;
	public float angerDeadendValue;
	
	/** last time when this mob collided with another mob */
	public float monsterCollisionLastFrame;

	/** non anger speed */
	public float defaultSpeed;
	
	/**
	 * Read turnSpeed only when turnSpeedSet is true, since 0 is also its reset value.
	 */
	public float turnSpeed;
	/** Turn speed defined for monster or not (yet) */
	public boolean turnSpeedSet; 

	public float hobbinModeDuration;
	// TODO convert to enum
	public boolean hobbin;
	
	/** used to disable path update feature */ 
	public boolean pathUpdateDisabled;
	
	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}

	@Override
	public void reset() {
		super.reset();
		type = null;
		wrongDirProbability = 0;
		pathLookupTime = 0;
		angerCounter = 0;
		angerThreshold = 0;
		angerDeadendValue = 0;
		monsterCollisionLastFrame = 0;
		defaultSpeed = 0;
		turnSpeed = 0;
		turnSpeedSet = false;
		hobbinModeDuration = 0;
		hobbin = false;
		pathUpdateDisabled = false;
	}
}
