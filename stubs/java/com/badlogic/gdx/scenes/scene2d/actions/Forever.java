// Stand-in for libGDX 0.9.x (no registry serves it): runs a fresh copy of its action whenever it ends, never done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Forever extends Action {
	static final ActionResetingPool<Forever> pool = new ActionResetingPool<Forever>(4, 100) {
		protected Forever newObject() {
			return new Forever();
		}
	};

	protected Action action;
	protected Actor target;

	public static Forever $(Action action) {
		Forever forever = pool.obtain();
		forever.action = action;
		return forever;
	}

	public void setTarget(Actor actor) {
		target = actor;
		action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		action.act(delta);
		if (action.isDone()) {
			Action old = action;
			action = old.copy();
			old.finish();
			action.setTarget(target);
		}
	}

	public boolean isDone() {
		return false;
	}

	public void finish() {
		pool.free(this);
		action.finish();
		super.finish();
	}

	public Action copy() {
		return $(action.copy());
	}
}
