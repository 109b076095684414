// Stand-in for libGDX 0.9.x (no registry serves it): scales the target to given factors.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class ScaleTo extends AnimationAction {
	static final ActionResetingPool<ScaleTo> pool = new ActionResetingPool<ScaleTo>(4, 100) {
		protected ScaleTo newObject() {
			return new ScaleTo();
		}
	};

	float scaleX, scaleY, startX, startY;

	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = pool.obtain();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.scaleX;
		startY = actor.scaleY;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.scaleX = startX + (scaleX - startX) * alpha;
		target.scaleY = startY + (scaleY - startY) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(scaleX, scaleY, duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
