/*
 * Draws a looping dust effect next to a digging unit on its own layer, on top of the freezing and
 * movement behaviour of the parent adapters. The four-layer init creates the dust player.
 * unitEvent starts or stops the dust when the Move component's digging flag changes, picking the
 * clip and its flip or rotation from the unit's facing. act re-aligns the dust to the unit's
 * Bounds each frame and nudges it toward the facing direction, and destroyWorldResources disposes
 * it before the parent cleanup.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public abstract class AbstractDiggingUnitAnimationAdapter extends AbstractFreezableUnitAnimationAdapter {
	/**
	 * Clip names inside the effect_wall_digging set: the vertical clip is used when facing east or
	 * west, the horizontal one when facing north or south.
	 */
	private static final String HORIZONTAL_EFFECT = "_dustHorizontal";
	private static final String VERTICAL_EFFECT = "_dustVertical";

	/**
	 * Layer in which digging animation is drawn
	 */
	WorldLayerComponent diggingAnimationLayer;
	
	/**
	 * Animation of "digging" digger wall effect
	 */
	private PlayerGdxAdapter diggingAnimationSet;
	
	@Override
	@Deprecated
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer, WorldLayerComponent freezingAnimationLayer) {
		// Only forwards to the parent, so no dust player is created along this path.
		super.initAnimationAdapter(unit, animationLayer, freezingAnimationLayer);
	}
	
	/**
	 * Initializes adapter 
	 * @param unit unit to observe
	 * @param animationLayer layer in which unit's animation is drawn
	 * @param freezingAnimationLayer layer in which freezing animation is drawn
	 * @param diggingAnimationLayer layer in which digging animation is drawn
	 */
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer, WorldLayerComponent freezingAnimationLayer, WorldLayerComponent diggingAnimationLayer) {
		super.initAnimationAdapter(unit, animationLayer, freezingAnimationLayer);
		
		this.diggingAnimationLayer = diggingAnimationLayer;
		
		// The dust player is taken from the shared pool, bound to effect_wall_digging and added to
		// the digging layer, so it draws apart from the unit's own actor.
		diggingAnimationSet = createAnimationSet("effect_wall_digging", this.diggingAnimationLayer);
	}
	
	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		// The parent's freezing handling runs before the digging check.
		super.unitEvent(unit, event);
		
		if (event.isNotificationEvent(DN.MOVE_DIGGING_CHANGED)) {
			if (unit.getComponent(Move.class).digging) {
				Orientation orientation = unit.getComponent(Orientation.class);

				String animationName;
				// Flip and rotation are reset on every change so that values from the previous
				// facing do not carry over.
				diggingAnimationSet.rotation = 0;
				diggingAnimationSet.scaleX = 1f;
				
				// Example: facing W gives the vertical clip mirrored with scaleX -1, facing S
				// gives the horizontal clip turned 180 degrees, and E and N use their clips
				// unchanged.
				switch (orientation.dir) {
					case W:
						animationName = VERTICAL_EFFECT;
						diggingAnimationSet.scaleX = -1f;
						break;
					case E:
						animationName = VERTICAL_EFFECT;
						break;
					case N:
						animationName = HORIZONTAL_EFFECT;
						break;
					case S:
						animationName = HORIZONTAL_EFFECT;
						diggingAnimationSet.rotation = 180f;
						break;
					// An unexpected direction is logged and falls back to the unmirrored vertical
					// clip.
					default:
						log.error("Wrong Dir value in AbstractMovingUnitAnimationAdapter");
						animationName = VERTICAL_EFFECT;
				}
			
				diggingAnimationSet.loop(animationName);
				
			} else {
				// When the digging flag turns off the dust only stops; the player is kept and
				// reused the next time digging starts.
				diggingAnimationSet.stop();
			}
		}
		
		// On destroy the dust is stopped; the null check covers a player that has already been
		// disposed.
		if (event.is(DestroyEvent.class)) {
			if (diggingAnimationSet != null) {
				diggingAnimationSet.stop();
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (unit != null) {
			Bounds bounds = unit.getComponent(Bounds.class);
			
			if (bounds != null) {
				// Alignment runs first, so the 2-unit shift below is added to the bounds position;
				// facing E, for example, puts the dust 2 units to the right of it.
				alignActorToBounds(bounds, diggingAnimationSet);
				Orientation orientation = unit.getComponent(Orientation.class);

				if (orientation != null) {
					// Shift the dust effect slightly in the moving direction
	
					switch (orientation.dir) {
						case W:
							diggingAnimationSet.x -= 2;
							break;
						case E:
							diggingAnimationSet.x += 2;
							break;
						case N:
							diggingAnimationSet.y += 2;
							break;
						case S:
							diggingAnimationSet.y -= 2;
							break;
						}
				}
			}
		}
	}

	@Override
	public void destroyWorldResources() {
		// Disposed and nulled before the parent cleanup, so a repeated call skips this step.
		if (diggingAnimationSet != null) {
			diggingAnimationSet.dispose();
			diggingAnimationSet = null;
		}

		super.destroyWorldResources();
	}
}
