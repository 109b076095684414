// Stand-in for libGDX 0.9.x (no registry serves it): an action run by Actor.act until done; finish() notifies the listener.
package com.badlogic.gdx.scenes.scene2d;

public abstract class Action {
	protected OnActionCompleted listener;

	public abstract void setTarget(Actor actor);

	public abstract Actor getTarget();

	public abstract void act(float delta);

	public abstract boolean isDone();

	public abstract Action copy();

	public void finish() {
		if (listener != null) listener.completed(this);
	}

	/** Notifies the listener without finishing (composite actions keep their parts for copying). */
	public void callActionCompletedListener() {
		if (listener != null) listener.completed(this);
	}

	public void reset() {
		listener = null;
	}

	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}
}
