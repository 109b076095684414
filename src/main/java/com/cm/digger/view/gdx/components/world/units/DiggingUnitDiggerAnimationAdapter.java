/*
 * Drives the digger unit's on-screen animation: a show animation at spawn, a main animation picked
 * from the angry, charged and digging flags, a separate boost overlay, fades for immateriality,
 * and a death or burn animation on destruction. Events recompute currentAnimationName, which the
 * delayed spawn runnable also reads. The boost set is created after the parent initializer, kept
 * aligned to the unit's bounds every frame, and disposed before the parent frees its resources.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.MoveSpeedModifierExpirationEvent;
import com.cm.digger.unit.events.MoveSpeedModifierUpdateEvent;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class DiggingUnitDiggerAnimationAdapter extends AbstractDiggingUnitAnimationAdapter {

	/**
	 * Injected settings that supply the delay between the show animation and the first main
	 * animation.
	 */
	@Info
	public RootInfo rootInfo;

	private static final String DIGGER_SHOW = "_diggerShow";

	private static final String DIGGER_DEATH = "_diggerDeath";

	private static final String DIGGER_IDLE_EMP = "_diggerIdleEmpty";
	private static final String DIGGER_IDLE_CRG = "_diggerIdleCharged";

	private static final String DIGGER_IDLE_ANGRY = "_superDiggerIdle";
	private static final String DIGGER_IDLE_ANGRY_EMP = "_superDiggerIdleEmpty";

	private static final String DIGGER_DIGGING_CRG = "_diggerDiggingCharged";
	private static final String DIGGER_DIGGING_EMP = "_diggerDiggingEmpty";
	private static final String DIGGER_DIGGING_ANGRY = "_superDiggerDigging";
	private static final String DIGGER_DIGGING_ANGRY_EMP = "_superDiggerDiggingEmpty";

	/**
	 * Overlay animation set for the boost speed modifier, created on the same layer as the unit.
	 */
	private PlayerGdxAdapter boostAnimationSet;

	/**
	 * Spawns the show animation, then after mobCreateDelay plays whatever currentAnimationName
	 * holds at that moment, so state changes during the delay are reflected.
	 */
	private Runnable showUnitAnimationSetRunnable = new Runnable() {
		@Override
		public void run() {
			spawnUnitActor(unit, unit.getId(), DIGGER_SHOW, animationLayer, true);
			unit.getManager().scheduleAfter(new Runnable() {
				@Override
				public void run() {
					playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true,
							animationSpeedMultiplier);
				}
			}, rootInfo.modelSettings.mobCreateDelay);
		}
	};

	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer, WorldLayerComponent freezingAnimationLayer,
			WorldLayerComponent diggingAnimationLayer) {
		super.initAnimationAdapter(unit, animationLayer, freezingAnimationLayer, diggingAnimationLayer);
		boostAnimationSet = createAnimationSet("effect_boost", animationLayer);
	}

	@Override
	public void initUnitAnimation() {
		isSimetricMovementAnimation = true;
		currentAnimationName = DIGGER_IDLE_CRG;
		// Deferred through the unit manager with zero delay rather than spawning the actor
		// directly inside initialization.
		unit.getManager().scheduleAfter(showUnitAnimationSetRunnable, 0f);
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		// digging/moving changed
		if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)
				|| event.isNotificationEvent(DN.MOVE_DIGGING_CHANGED)
				|| event.isNotificationEvent(DN.SHOOTER_CHARGED_CHANGED)
				|| event.isNotificationEvent(DN.DIGGER_ANGRY_CHANGED)
				|| event.isNotificationEvent(DN.MOVE_SPEED_MULTIPLIER_CHANGED)
				|| event.isNotificationEvent(DN.DIGGER_IMMATERIAL_EXPIRES)
				|| event.is(MoveSpeedModifierUpdateEvent.class)
				|| event.is(MoveSpeedModifierExpirationEvent.class))
		{
			Move move = unit.getComponent(Move.class);
			Shooter shooter = unit.getComponent(Shooter.class);
			Digger digger = unit.getComponent(Digger.class);

			// we need angry/stupid and charged here
			boolean charged = shooter.charged;
			boolean digging = move.digging;
			if (digger.angry) {
				if (charged) {
					currentAnimationName = digging ? DIGGER_DIGGING_ANGRY : DIGGER_IDLE_ANGRY;
				} else {
					currentAnimationName = digging ? DIGGER_DIGGING_ANGRY_EMP : DIGGER_IDLE_ANGRY_EMP;
				}
			} else {
				if (charged) {
					currentAnimationName = digging ? DIGGER_DIGGING_CRG : DIGGER_IDLE_CRG;
				} else {
					currentAnimationName = digging ? DIGGER_DIGGING_EMP : DIGGER_IDLE_EMP;
				}
			}

			// update main animation
			playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);

			// any speed modifications
			if (move.isSpeedModifierApplied(Move.SpeedModifierType.BOOST)) {
				// The boost overlay plays "_boostWeak" while the modifier is expiring and
				// "_boostStrong" otherwise, always at speed 1; without a boost it is stopped.
				String boostAnimationName = move.isSpeedModifierExpiring(Move.SpeedModifierType.BOOST) ? "_boostWeak" : "_boostStrong";
				playDirectionalAnimation(boostAnimationName, boostAnimationSet, true, true, 1);
			} else {
				boostAnimationSet.stop();
			}

			if (event.isNotificationEvent(DN.DIGGER_IMMATERIAL_EXPIRES)) {
				// Clearing first drops any earlier fade before the endless blink starts. Each
				// cycle is 0.25 s of fade-out plus 0.25 s of fade-in, so the three sets blink
				// twice per second.
				unitAnimationSet.clearActions();
				boostAnimationSet.clearActions();
				freezingAnimationSet.clearActions();

				unitAnimationSet.action(Forever.$(Sequence.$(FadeOut.$(0.25f), FadeIn.$(0.25f))));
				boostAnimationSet.action(Forever.$(Sequence.$(FadeOut.$(0.25f), FadeIn.$(0.25f))));
				freezingAnimationSet.action(Forever.$(Sequence.$(FadeOut.$(0.25f), FadeIn.$(0.25f))));
			}

		}
		// immaterial changed
		if (event.isNotificationEvent(DN.DIGGER_IMMATERIAL_CHANGED)) {
			Move move = unit.getComponent(Move.class);
			float alpha = move.immaterial ? 0.5f : 1f;

			// Clearing here also ends the endless expiry blink. All three sets then fade within
			// 0.1 s to half opacity while immaterial, or back to full opacity.
			unitAnimationSet.clearActions();
			boostAnimationSet.clearActions();
			freezingAnimationSet.clearActions();

			unitAnimationSet.action(FadeTo.$(alpha, 0.1f));
			boostAnimationSet.action(FadeTo.$(alpha, 0.1f));
			freezingAnimationSet.action(FadeTo.$(alpha, 0.1f));
		}

		// Frost, boost and the main animation are all stopped before the death actor is spawned.
		if (event.is(DestroyEvent.class)) {
			deFrost();
			boostAnimationSet.stop();
			unitAnimationSet.clearActions();
			unitAnimationSet.stop();
			// spawn monster burn
			if ("napalm".equals(event.cast(DestroyEvent.class).otherUnitId)) {
				spawnUnitActor(unit, "effect_monster_death", "_monsterBurn", animationLayer, false);
			} else {
				spawnUnitActor(unit, unit.getId(), DIGGER_DEATH, animationLayer, false);
			}
		}
		// Reached for every event, including destruction.
		super.unitEvent(unit, event);
	}

	@Override
	public void act(float delta) {
		// The parent acts first; the boost set is aligned afterwards, and only when the unit and
		// its bounds exist.
		super.act(delta);
		if (unit != null) {

			// align boost animation to unit bounds
			Bounds bounds = unit.getComponent(Bounds.class);
			if (bounds != null) {
				alignActorToBounds(bounds, boostAnimationSet);
			}
		}
	}

	@Override
	public void destroyWorldResources() {
		// The null check lets repeated calls skip disposal.
		if (boostAnimationSet != null) {
			boostAnimationSet.dispose();
			boostAnimationSet = null;
		}
		super.destroyWorldResources();
	}

}
