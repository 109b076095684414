// Stand-in for libGDX 0.9.x (no registry serves it): runs its actions together until all are done.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class Parallel extends Action {
	static final ActionResetingPool<Parallel> pool = new ActionResetingPool<Parallel>(4, 100) {
		protected Parallel newObject() {
			return new Parallel();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected final List<Action> finished = new ArrayList<Action>();
	protected Actor target;

	public static Parallel $(Action... actions) {
		Parallel parallel = pool.obtain();
		parallel.actions.clear();
		for (Action action : actions)
			parallel.actions.add(action);
		return parallel;
	}

	public void setTarget(Actor actor) {
		target = actor;
		finished.clear();
		for (Action action : actions)
			action.setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		for (Action action : actions) {
			if (finished.contains(action)) continue;
			action.act(delta);
			if (action.isDone()) {
				finished.add(action);
				action.callActionCompletedListener();
			}
		}
	}

	public boolean isDone() {
		return finished.size() >= actions.size();
	}

	public void finish() {
		pool.free(this);
		super.finish();
	}

	/** Copies the actions first: the pool may hand out this very instance. */
	public Action copy() {
		Action[] copies = new Action[actions.size()];
		for (int i = 0; i < copies.length; i++)
			copies[i] = actions.get(i).copy();
		return $(copies);
	}
}
