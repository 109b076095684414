// Stand-in for libGDX 0.9.x (no registry serves it): an action that only waits.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;

public class Delay extends AnimationAction {
	static final ActionResetingPool<Delay> pool = new ActionResetingPool<Delay>(4, 100) {
		protected Delay newObject() {
			return new Delay();
		}
	};

	/**
	 * Takes a duration only; libGDX's Delay.$ also takes an action it runs after waiting.
	 */
	public static Delay $(float duration) {
		Delay action = pool.obtain();
		action.duration = duration;
		action.invDuration = 1 / duration;
		return action;
	}

	public void setTarget(Actor actor) {
		target = actor;
		taken = 0;
		done = false;
	}

	public void act(float delta) {
		createInterpolatedAlpha(delta);
	}

	public void finish() {
		super.finish();
		pool.free(this);
	}

	public Action copy() {
		return $(duration);
	}
}
