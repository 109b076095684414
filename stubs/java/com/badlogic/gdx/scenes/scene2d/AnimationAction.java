// Stand-in for libGDX 0.9.x (no registry serves it): timed action with an optional Interpolator.
package com.badlogic.gdx.scenes.scene2d;

public abstract class AnimationAction extends Action {
	protected float duration, invDuration, taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	public boolean isDone() {
		return done;
	}

	public Actor getTarget() {
		return target;
	}

	public void finish() {
		super.finish();
		if (interpolator != null) interpolator.finished();
	}

	public void reset() {
		super.reset();
		interpolator = null;
		target = null;
		taken = 0;
		done = false;
	}

	public AnimationAction setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	/** Advances time; returns the progress 0..1 (1 and done once the duration is over). */
	protected float createInterpolatedAlpha(float delta) {
		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1;
		}
		if (interpolator == null) return taken * invDuration;
		return interpolator.getInterpolation(taken / duration);
	}
}
