// Stand-in for libGDX 0.9.x (no registry serves it): runs a copy of its action a number of times.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Repeat extends Action {
	static final ActionResetingPool<Repeat> pool = new ActionResetingPool<Repeat>(4, 100) {
		protected Repeat newObject() {
			return new Repeat();
		}
	};

	protected Action action;
	protected Actor target;
	protected int times, finishedTimes;

	public static Repeat $(Action action, int times) {
		Repeat repeat = pool.obtain();
		repeat.action = action;
		repeat.times = times;
		return repeat;
	}

	public void setTarget(Actor actor) {
		target = actor;
		finishedTimes = 0;
		action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		action.act(delta);
		if (action.isDone()) {
			finishedTimes++;
			if (finishedTimes < times) {
				Action old = action;
				action = old.copy();
				old.finish();
				action.setTarget(target);
			}
		}
	}

	public boolean isDone() {
		return finishedTimes >= times;
	}

	public void finish() {
		pool.free(this);
		action.finish();
		super.finish();
	}

	public Action copy() {
		return $(action.copy(), times);
	}
}
