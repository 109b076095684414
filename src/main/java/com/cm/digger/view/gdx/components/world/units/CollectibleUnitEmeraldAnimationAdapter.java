/*
 * Configures the gem collectible. Its animation set is named after the current level's location,
 * its idle sparkle depends on the location index, and its blink interval bounds come from the view
 * settings. Collection events are ignored.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.context.impl.annotations.Autowired;

public class CollectibleUnitEmeraldAnimationAdapter extends AbstractCollectibleUnitAnimationAdapter {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		animationSetName = "collectibles_gem_" + worldApi.getWorld().level.location.locationInfo.name;
		super.initAnimationAdapter(unit, animationLayer);
	}

	@Override
	public void initUnitAnimation() {
		// Emerald is the fallback, and the next two lines override it by index: index 1 yields
		// "_rubySparkle", index 2 yields "_sapphireSparkle", and any other index, such as 0 or 3,
		// keeps "_emeraldSparkle".
		unitIdleAnimationName = "_emeraldSparkle";
		unitIdleAnimationName = worldApi.getWorld().level.location.locationInfo.index == 1 ? "_rubySparkle" : unitIdleAnimationName;
		unitIdleAnimationName = worldApi.getWorld().level.location.locationInfo.index == 2 ? "_sapphireSparkle" : unitIdleAnimationName;

		RootInfo ri = infoApi.getInfo(RootInfo.class);
		minSparklingTime = ri.viewSettings.emeraldBlinkIntervalMin;
		maxSparklingTime = ri.viewSettings.emeraldBlinkIntervalMax;
		isSparklingUnit = true;
		super.initUnitAnimation();
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		// intentionally does nothing, the parent handling is skipped
	}
}
