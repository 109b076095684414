/*
 * Gives emerald units a fixed sparkle animation in place of the set's first animation.
 */
package com.cm.digger.view.gdx.components.world.concept;

public class EmeraldAnimationAdapter extends UnitAnimationAdapter {

	@Override
	protected void playDefaultAnimation() {
		animationSet.play("_emeraldSparkle");
	}
}
