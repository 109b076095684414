/*
 * Shows a boost pickup that plays its show clip, then replays a sparkle at random intervals taken
 * from view settings, and on removal plays the monster-collection effect only when the collector
 * is not a digger.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.events.PowerUpCollectedEvent;
import com.cm.digger.unit.util.DiggerUnitHelper;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class CollectibleUnitBoostAnimationAdapter extends AbstractCollectibleUnitAnimationAdapter {


	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		// The set name must be set before the parent init, because the base init creates the unit
		// player only when a set name is present.
		this.animationSetName = "collectibles_boost";
		
		super.initAnimationAdapter(unit, animationLayer);
	}

	@Override
	public void initUnitAnimation() {
		unitAppearingAnimationName = "_pepperShow";
		unitCollectingAnimationName = COLLECTED_BY_MONSTER_ANIMATION_ID;
		unitIdleAnimationName = "_pepperSparkle";
		
		/**
		 * Retrieve blink intervals and set adapter as sparkling
		 */
		RootInfo info = infoApi.getInfo(RootInfo.class);
		minSparklingTime = info.viewSettings.boostBlinkIntervalMin;
		maxSparklingTime = info.viewSettings.boostBlinkIntervalMax;
		// Sparkling mode makes the parent play the sparkle once and then reschedule it after a
		// random delay between the minimum and the maximum.
		isSparklingUnit = true;
		
		super.initUnitAnimation();
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		
		/**
		 * If powerup is collected by digger, don't spawn "taken by monster" animation
		 */
		if (event.is(PowerUpCollectedEvent.class)) {
			PowerUpCollectedEvent powerUpCollectedEvent = event.cast(PowerUpCollectedEvent.class);
			// A digger pickup clears the collecting clip so that removeUnit skips the effect; any
			// other collector keeps the monster clip.
			unitCollectingAnimationName = DiggerUnitHelper.isDigger(powerUpCollectedEvent.unit) ? null : unitCollectingAnimationName;
		}
	}
	
}
