/*
 * Configures the cherry collectible's animations. The set name, the appear and idle animation
 * names, and a disabled sparkle are assigned before each parent initializer is called. When a
 * power-up collection event arrives, the collecting animation is chosen according to which unit
 * collected the item.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.events.PowerUpCollectedEvent;
import com.cm.digger.unit.util.DiggerUnitHelper;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class CollectibleUnitCherryAnimationAdapter extends AbstractCollectibleUnitAnimationAdapter {

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		animationSetName = "collectibles_cherry";
		super.initAnimationAdapter(unit, animationLayer);
	}

	@Override
	public void initUnitAnimation() {
		unitAppearingAnimationName = "_cherryShow";
		unitIdleAnimationName = "_cherryIdle";
		isSparklingUnit = false;
		super.initUnitAnimation();
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		// detect collector unit if collectible
		if (event.is(PowerUpCollectedEvent.class)) {
			// A monster collector gets "_monsterCollect"; any other collector leaves the
			// collecting animation name null.
			unitCollectingAnimationName = DiggerUnitHelper.isMonster(event.cast(PowerUpCollectedEvent.class).unit) ? "_monsterCollect"
					: null;
		}
	}
}
