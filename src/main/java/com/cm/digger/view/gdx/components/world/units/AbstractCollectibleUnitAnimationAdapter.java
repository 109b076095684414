package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.info.RootInfo;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

/**
 * Base for units that get picked up. It shows an optional appearing animation, then an idle or
 * sparkling one, and on removal an optional collecting animation.
 */
public abstract class AbstractCollectibleUnitAnimationAdapter extends AbstractUnitAnimationAdapter {
	/**
	 * Id of animation that is used when unit is collected by monster
	 */
	final String COLLECTED_BY_MONSTER_ANIMATION_ID = "_monsterCollect";
	
	@Info
	public RootInfo rootInfo;
	
	/**
	 * Name of animatuon to  play when unit appears on world map. Should always run once (not in a loop)
	 */
	String unitAppearingAnimationName;
	
	/**
	 * Name of animatuon to  play when unit is collected. Should always run once (not in a loop)
	 */
	String unitCollectingAnimationName;
	
	/**
	 * Name of animation to play when unit is idle on the map (and usually runs in a inifinte loop)
	 */
	String unitIdleAnimationName;

	/**
	 * If true, then unit should automatically perform some action (e.g. animation) in the idle time instead of looping idle Aniamtion
	 */
	boolean isSparklingUnit = false;
	
	/**
	 * Minimum time between loop iterations of sparkling unit
	 */
	float minSparklingTime = 0;
	
	/**
	 * Max time between loop iterations of sparkling unit
	 */
	float maxSparklingTime = 0;
	
	/**
	 * Callback for displaying unit after it has been created
	 */
	Callable.CP<Unit> showItemCallback = new Callable.CP<Unit>() {
		@Override
		public void call(Unit unit) {
			// This callback serves both as the end of the appearing delay and as the repeat tick
			// for sparkling units. Each call plays idle once more.
			showItem(unit);
		}

		public void showItem(Unit unit) {
			playIdleAnimation();
		}
	};

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		super.initAnimationAdapter(unit, animationLayer);
	}

	/**
	 * Plays appearing animation (if any) and then switches to idle animation
	 */
	@Override
	public void initUnitAnimation() {
		if (unitAppearingAnimationName != null) {
			spawnUnitActor(unit, animationSetName, unitAppearingAnimationName, animationLayer, true);
			// Idle starts only after mobCreateDelay, so the appearing animation can play first.
			unit.scheduleAfter(showItemCallback, rootInfo.modelSettings.mobCreateDelay);
		} else {
			playIdleAnimation();
		}
	}
	
	/**
	 * Method called when units are removed during a game level.
	 */
	@Override
	public void removeUnit() {
		if (unitCollectingAnimationName != null && unitCollectingAnimationName != "") {
			if (unitCollectingAnimationName.equals(COLLECTED_BY_MONSTER_ANIMATION_ID)) {
				// The monster-collect animation lives in the shared "effect_collectible" set, not
				// in the unit's own set.
				spawnUnitActor(unit, "effect_collectible", unitCollectingAnimationName, animationLayer, false);
			} else {
				spawnUnitActor(unit, animationSetName, unitCollectingAnimationName, animationLayer, false);
			}
		}
		
		// The collecting actor is spawned before super disposes this adapter's resources.
		super.removeUnit();
	}
	

	
	private void playIdleAnimation() {
		if (isSparklingUnit) {
			unitAnimationSet.play(unitIdleAnimationName);
			// A sparkling unit plays idle once, then reschedules this callback at a time picked by
			// LangHelper.random between minSparklingTime and maxSparklingTime.
			unit.schedule(showItemCallback, unit, unit.getTime() + LangHelper.random(minSparklingTime, maxSparklingTime));
		} else {
			unitAnimationSet.loop(unitIdleAnimationName);
		}
	}
}
