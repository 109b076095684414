// Stand-in for libGDX 0.9.x (no registry serves it): fades the target's alpha from 0 to 1.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class FadeIn extends AnimationAction {
	static final ActionResetingPool<FadeIn> pool = new ActionResetingPool<FadeIn>(4, 100) {
		protected FadeIn newObject() {
			return new FadeIn();
		}
	};

	public static FadeIn $(float duration) {
		FadeIn action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		target.color.a = 0;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		target.color.a = done ? 1 : alpha;
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(duration).setInterpolator(interpolator == null ? null : interpolator.copy());
	}
}
