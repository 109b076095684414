package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.unit.Unit;

/**
 * Adapter that performs common actions for all units that move on map (e.g. our {@link #act(float)} method that aligns animations with units,
 * as well as methods for playing animation depending on units direction.
 *
 */
public abstract class AbstractMovingUnitAnimationAdapter extends AbstractUnitAnimationAdapter {
	/**
	 * Name of animation sets that is played by this unit
	 */
	String currentAnimationName;

	/**
	 * true, if movement animation is simetric, so vertical directions are shown by flipping and rotating it;
	 * if false, only horizontal flip is applied
	 */
	boolean isSimetricMovementAnimation = true;
	
	@Override
	public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayer) {
		// Set before super, because the base init creates unitAnimationSet only when a set name
		// exists. The set is named after the unit id.
		this.animationSetName = unit.getId();
		super.initAnimationAdapter(unit, animationLayer);
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);

		if (unit != null) {
			Bounds bounds = unit.getComponent(Bounds.class);
		
			if (bounds != null) {
				alignActorToBounds(bounds, unitAnimationSet);
			}
		}
	}
	
	/**
	 * Applies flip and rotation for the unit's direction and the speed multiplier, then loops or
	 * plays once. Does nothing when unit is null. With no Orientation, the animation stays
	 * unflipped and unrotated.
	 */
	void playDirectionalAnimation(String animationName, PlayerGdxAdapter animationPlayer, boolean isSimetric, boolean isAnimationLoop, float speedMulitplier) {
		if (unit != null) {
			Orientation orientation = unit.getComponent(Orientation.class);
			animationPlayer.rotation = 0;
			animationPlayer.scaleX = 1f;
	
			if (orientation != null) {
				if (isSimetric) {
					
					/**
					 * Animation is simetric, so horizontal flip can be simulated by rotating animation
					 */
					switch (orientation.dir) {
						// The art faces west. E is mirrored, and N and S are mirrored then rotated
						// by plus or minus 90 degrees.
						case W:
							break;
						case E:
							animationPlayer.scaleX = -1f;
							break;
						case N:
							animationPlayer.scaleX = -1f;
							animationPlayer.rotation = 90f;
							break;
						case S:
							animationPlayer.scaleX = -1f;
							animationPlayer.rotation = -90f;
							break;
						default:
							log.error("Wrong Dir value in AbstractMovingUnitAnimationAdapter");
						}
				} else {
					
					/**
					 * Animation is not simetric, for horizontal flip actor should be flipped instead of rotated
					 */
					switch (orientation.dir) {
						// Only E is mirrored here; N and S keep the west-facing frame.
						case W:
						case N:
						case S:
							break;
						case E:
							animationPlayer.scaleX = -1f;
							break;
						default:
							log.error("Wrong Dir value in AbstractMovingUnitAnimationAdapter()");
					}
				}
			}
		
			/**
			 * Apply animation speed multiplier
			 */
			animationPlayer.speed().setValue(speedMulitplier);
		
			if (isAnimationLoop) {
				animationPlayer.loop(animationName);
			} else { 
				animationPlayer.play(animationName);
			}
		}
	}				
}
