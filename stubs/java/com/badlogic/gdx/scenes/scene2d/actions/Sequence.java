// Stand-in for libGDX 0.9.x (no registry serves it): runs its actions one after another.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class Sequence extends Action {
	static final ActionResetingPool<Sequence> pool = new ActionResetingPool<Sequence>(4, 100) {
		protected Sequence newObject() {
			return new Sequence();
		}
	};

	protected final List<Action> actions = new ArrayList<Action>();
	protected Actor target;
	protected int currAction;

	public static Sequence $(Action... actions) {
		Sequence sequence = pool.obtain();
		sequence.actions.clear();
		for (Action action : actions)
			sequence.actions.add(action);
		return sequence;
	}

	public void setTarget(Actor actor) {
		target = actor;
		currAction = 0;
		if (!actions.isEmpty()) actions.get(0).setTarget(actor);
	}

	public Actor getTarget() {
		return target;
	}

	public void act(float delta) {
		if (currAction >= actions.size()) return;
		Action action = actions.get(currAction);
		action.act(delta);
		if (action.isDone()) {
			currAction++;
			action.callActionCompletedListener();
			if (currAction < actions.size()) actions.get(currAction).setTarget(target);
		}
	}

	public boolean isDone() {
		return currAction >= actions.size();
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
