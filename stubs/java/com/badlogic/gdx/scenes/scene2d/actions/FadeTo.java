// Stand-in for libGDX 0.9.x (no registry serves it): fades the target's alpha to a given value.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeTo extends AnimationAction {
	static final ActionResetingPool<FadeTo> pool = new ActionResetingPool<FadeTo>(4, 100) {
		protected FadeTo newObject() {
			return new FadeTo();
		}
	};

	float toAlpha, startAlpha;

	public static FadeTo $(float alpha, float duration) {
		FadeTo action = pool.obtain();
		action.toAlpha = Math.min(Math.max(alpha, 0), 1);
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		startAlpha = actor.color.a;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = done ? toAlpha : startAlpha + (toAlpha - startAlpha) * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(toAlpha, duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
