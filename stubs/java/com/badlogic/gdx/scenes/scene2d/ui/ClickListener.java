// Stand-in for libGDX 0.9.x (no registry serves it): called when a press is released inside its actor.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClickListener {
	void click(Actor actor, float x, float y);
}
