/*
 * Adds the mutation visuals of a monster that can turn into a hobbin: one extra player for the
 * hobbin form and one for an irritation flare, both on the unit's animation layer and aligned to
 * its Bounds every frame. A change in the anger counter plays the flare unless a flare is still
 * running or the mob is already a hobbin. The adapter listens to the flare player and clears its
 * busy flag when the flare finishes. An incoming mutation plays the mutation clip on the hobbin
 * player, and a change in hobbin state swaps which player loops the directional move animation.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.info.ObjectInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.MobIncomingMutationEvent;
import com.cm.digger.unit.util.DiggerUnitHelper;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.animation.v2.Player;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public abstract class AbstractMutatingUnitAnimationAdapter extends AbstractDiggingUnitAnimationAdapter implements Player.Listener {
	/**
	 * The hobbin move clip and its symmetry flag are passed to playDirectionalAnimation, so the
	 * hobbin's facing uses flipping plus rotation.
	 */
	static final String HOBBIN_MOVE_LEFT = "_hobbinMoveLeft";
	static final boolean IS_HOBBIN_SIMMETRIC = true;
	static final String MUTATION = "_mutation";

	/**
	 * Animation used for playing hobbin animations
	 */
	
	PlayerGdxAdapter hobbinAnimationSet;
	
	/**
	 * Speed multiplier for hobbin animations
	 */
	float hobbinAnimationSpeedMultiplier;
	
	/**
	 * Animation used for playing "irritation" animation when anger counter is changed
	 */
	PlayerGdxAdapter irritationAnimationSet;
	
	/**
	 * If true, irritation is triggered. Needed, so additional irritation won't be played until the first one is still going on
	 */
	boolean isIrritatationInProgress = false;

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer, WorldLayerComponent freezingAnimationLayer, WorldLayerComponent diggingAnimationLayer) {
		super.initAnimationAdapter(unit, animationLayer, freezingAnimationLayer, diggingAnimationLayer);
		
		// The set name is the hobbin id, an underscore, then this unit's id.
		this.hobbinAnimationSet = createAnimationSet(DiggerUnitHelper.UNIT_ID_HOBBIN + "_" + unit.getId(), this.animationLayer);
		this.irritationAnimationSet = createAnimationSet("effect_monster_irritation", this.animationLayer);
		// Registering as a listener is what lets playerStateChanged clear the irritation flag when
		// the flare ends.
		irritationAnimationSet.listeners().add(this);
		
		RootInfo info = infoApi.getInfo(RootInfo.class);
		ObjectInfo objectInfo = infoApi.findEntity(info.objects, DiggerUnitHelper.UNIT_ID_HOBBIN);
		// The speed comes from the hobbin's ObjectInfo, not this unit's; a missing entry or a
		// multiplier that is zero or negative falls back to 1.
		this.hobbinAnimationSpeedMultiplier = (objectInfo != null && objectInfo.animationMultiplier > 0) ? objectInfo.animationMultiplier : 1;
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		// The parents first handle freezing and digging for the same event.
		super.unitEvent(unit, event);
		
		if (event.isNotificationEvent(DN.MOB_ANGER_COUNTER_CHANGED)) {
			// Anger changes that arrive while a flare is playing are dropped, and a hobbin, or a
			// counter of zero or less, plays nothing.
			if (!isIrritatationInProgress) {
				Mob mob = unit.getComponent(Mob.class);
				
				if (!mob.hobbin) {
					float angerValue = mob.angerCounter;
					
					if (angerValue > 0) {
						isIrritatationInProgress = true;
						irritationAnimationSet.play("_mutationFlare");
					}
				}
			}
			
		} else if (event.is(MobIncomingMutationEvent.class)) {
			// A forward mutation stops the normal animation, while a reverse one leaves it running
			// under the mutation clip.
			if (!event.cast(MobIncomingMutationEvent.class).isReverseMutation) {
				unitAnimationSet.stop();
			}
			// Orientation is reset so the mutation clip plays unrotated and unflipped, whatever
			// the last facing was.
			hobbinAnimationSet.rotation = 0;
			hobbinAnimationSet.scaleX = 1f;
			hobbinAnimationSet.play(MUTATION);
			
		} else if (event.isNotificationEvent(DN.MOB_HOBBIN_CHANGED)) {
			Mob mob = unit.getComponent(Mob.class);
			
			// Becoming a hobbin stops the normal player and loops the hobbin clip; turning back
			// stops the hobbin player and resumes the last movement clip with this unit's own
			// multiplier.
			if (mob.hobbin) {
				unitAnimationSet.stop();
				playDirectionalAnimation(HOBBIN_MOVE_LEFT, hobbinAnimationSet, IS_HOBBIN_SIMMETRIC, true, hobbinAnimationSpeedMultiplier);
			} else {
				hobbinAnimationSet.stop();
				playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
			}
		}
	}

	@Override
	public void playerStateChanged(Player player) {
		// Any finished state of the flare player ends the irritation; other state changes are
		// ignored.
		if (isIrritatationInProgress && player.isFinished()) {
			isIrritatationInProgress = false;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	
		if (unit != null) {
			Bounds bounds = unit.getComponent(Bounds.class);
	
			if (bounds != null) {
				alignActorToBounds(bounds, hobbinAnimationSet);
				alignActorToBounds(bounds, irritationAnimationSet);
			}
		}
	}
	
	@Override
	public void destroyWorldResources() {
		// Unlike in the parents, these extra players are disposed after the parent cleanup.
		super.destroyWorldResources();

		if (hobbinAnimationSet != null) {
			hobbinAnimationSet.dispose();
			hobbinAnimationSet = null;
		}
		
		if (irritationAnimationSet != null) {
			irritationAnimationSet.dispose();
			irritationAnimationSet = null;
		}
	}
}
