// Stand-in for libGDX 0.9.x (no registry serves it): completion callback of an action.
package com.badlogic.gdx.scenes.scene2d;

public interface OnActionCompleted {
	void completed(Action action);
}
