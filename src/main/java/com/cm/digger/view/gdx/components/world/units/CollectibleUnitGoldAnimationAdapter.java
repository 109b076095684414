/*
 * Configures the gold collectible's appear, idle and collecting animations, plus a sparkle whose
 * blink interval bounds come from the view settings. The collecting animation starts as
 * "_monsterCollect" and is switched when a gold collection event names the digger as the
 * collector.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.util.DiggerUnitHelper;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class CollectibleUnitGoldAnimationAdapter extends AbstractCollectibleUnitAnimationAdapter {

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		animationSetName = "collectibles_gold";
		super.initAnimationAdapter(unit, animationLayer);
	}

	@Override
	public void initUnitAnimation() {
		unitAppearingAnimationName = "_goldShow";
		unitCollectingAnimationName = "_monsterCollect";
		unitIdleAnimationName = "_goldSparkle";

		RootInfo ri = infoApi.getInfo(RootInfo.class);
		minSparklingTime = ri.viewSettings.goldBlinkIntervalMin;
		maxSparklingTime = ri.viewSettings.goldBlinkIntervalMax;
		isSparklingUnit = true;
		super.initUnitAnimation();
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		if (event.is(GoldCollectedEvent.class)) {
			// A digger collector switches the name to "_goldCollect". Any other collector keeps
			// the current value, so once the name is switched it stays "_goldCollect" for later
			// events.
			unitCollectingAnimationName = DiggerUnitHelper.isDigger(event.cast(GoldCollectedEvent.class).collectorUnit) ? "_goldCollect"
					: unitCollectingAnimationName;
		}
	}
}
