// Stand-in for libGDX 0.9.x (no registry serves it): children stacked on top of each other, each sized to the stack.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class Stack extends WidgetGroup {
	public void addActorAt(int index, Actor actor) {
		super.addActorAt(index, actor);
		invalidateHierarchy();
	}

	public void layout() {
		for (Actor child : children) {
			child.x = child.y = 0;
			child.width = width;
			child.height = height;
		}
	}

	public float getPrefWidth() {
		float width = 0;
		for (Actor child : children)
			width = Math.max(width, prefWidth(child));
		return width;
	}

	public float getPrefHeight() {
		float height = 0;
		for (Actor child : children)
			height = Math.max(height, prefHeight(child));
		return height;
	}
}
