package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.info.ObjectInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DN;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

/**
 * Adapter that performs common actions for units that are affected by freezing Power Up
 *
 */
public abstract class AbstractFreezableUnitAnimationAdapter extends AbstractMovingUnitAnimationAdapter {
	
	/**
	 * Layer in which freezing animation is drawn
	 */
	private WorldLayerComponent freezingAnimationLayer;
	
	/**
	 * Animation of being frozen
	 */
	protected PlayerGdxAdapter freezingAnimationSet;

	/**
	 * If true, unit has been frozen
	 */
	private boolean isFrozen = false;
	
	/**
	 * Speed multiplier for current animation
	 */
	float animationSpeedMultiplier;

	/**
	 * This overload does nothing: the unit is not bound and no animation is created. Freezable
	 * units must use the three-argument overload.
	 */
	@Override
	@Deprecated
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {

	}
	
	/**
	 * Initializes adapter 
	 * @param unit unit to observe
	 * @param animationLayer layer in which unit's animation is drawn
	 * @param freezingAnimationLayer layer in which freezing animation is drawn
	 */
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer, WorldLayerComponent freezingAnimationLayer) {
		super.initAnimationAdapter(unit, animationLayer);
		
		this.freezingAnimationLayer = freezingAnimationLayer;
		
		/**
		 * Init freezing animation
		 */
		freezingAnimationSet = createAnimationSet("effect_ice", this.freezingAnimationLayer);
		// Cleared on every init, so the adapter always starts unfrozen.
		isFrozen = false;

		RootInfo info = infoApi.getInfo(RootInfo.class);
		ObjectInfo objectInfo = infoApi.findEntity(info.objects, unit.getId());
		// The multiplier comes from the unit's ObjectInfo. A missing entry or a value of 0 or
		// below gives 1; for example, 1.5 stays 1.5.
		animationSpeedMultiplier = (objectInfo != null && objectInfo.animationMultiplier > 0) ? objectInfo.animationMultiplier : 1;
	}
	
	/**
	 * Unfreezes the unit, playing the ice break animation
	 */
	public void deFrost() {
		// Acts only while frozen, so repeated calls play the ice break once.
		if (isFrozen) {
			isFrozen = false;
			Bounds bounds = unit.getComponent(Bounds.class);
			
			if (bounds != null) {
				alignActorToBounds(bounds, freezingAnimationSet);
				freezingAnimationSet.play("_iceBreak");
			}
		}
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {

		if (event.isNotificationEvent(DN.MOVE_SPEED_MULTIPLIER_CHANGED)) {
			String animationName = "";
			Move move = unit.getComponent(Move.class);

			// While FREEZE is applied, the ice tile replays on every multiplier change. Removing
			// FREEZE while frozen plays the break. Removing it while not frozen plays nothing.
			if (move.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE)) {
				isFrozen = true;
				animationName = "_iceTile";
			} else if (!move.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE) && isFrozen) {
				isFrozen = false;
				animationName = "_iceBreak";
			}
			
			// An empty name means no visual change. isFrozen is already updated even when Bounds
			// is missing.
			if (!animationName.equals("")) {
				Bounds bounds = unit.getComponent(Bounds.class);
				
				if (bounds != null) {
					alignActorToBounds(bounds, freezingAnimationSet);
					freezingAnimationSet.play(animationName);
				}
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	
		if (unit != null) {
			Bounds bounds = unit.getComponent(Bounds.class);

			if (bounds != null) {
				// The ice follows the unit every frame.
				alignActorToBounds(bounds, freezingAnimationSet);
			}
		}
	
	}
	
	@Override
	public void destroyWorldResources() {
		if (freezingAnimationSet != null) {
			freezingAnimationSet.dispose();
			freezingAnimationSet = null;
		}

		super.destroyWorldResources();
	}
}
