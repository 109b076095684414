// Stand-in for libGDX 0.9.x (no registry serves it): fades the target's alpha from its current value to 0.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeOut extends AnimationAction {
	static final ActionResetingPool<FadeOut> pool = new ActionResetingPool<FadeOut>(4, 100) {
		protected FadeOut newObject() {
			return new FadeOut();
		}
	};

	float startAlpha;

	public static FadeOut $(float duration) {
		FadeOut action = pool.obtain();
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
		target.color.a = done ? 0 : startAlpha - startAlpha * alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
