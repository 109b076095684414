// Stand-in for libGDX 0.9.x (no registry serves it): group with preferred size; lays itself out when invalid or resized.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Layout;

public abstract class WidgetGroup extends Group implements Layout {
	boolean needsLayout = true;
	float layoutWidth = -1, layoutHeight = -1;

	public WidgetGroup() {
	}

	public WidgetGroup(String name) {
		super(name);
	}

	public float getPrefWidth() {
		return 0;
	}

	public float getPrefHeight() {
		return 0;
	}

	public float getMinWidth() {
		return getPrefWidth();
	}

	public float getMinHeight() {
		return getPrefHeight();
	}

	public void invalidate() {
		needsLayout = true;
	}

	public void invalidateHierarchy() {
		invalidate();
		if (parent instanceof Layout) ((Layout) parent).invalidateHierarchy();
	}

	public void validate() {
		if (!needsLayout && width == layoutWidth && height == layoutHeight) return;
		needsLayout = false;
		layoutWidth = width;
		layoutHeight = height;
		layout();
	}

	public void layout() {
	}

	public void pack() {
		width = getPrefWidth();
		height = getPrefHeight();
		validate();
	}

	public void act(float delta) {
		validate();
		super.act(delta);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}

	/** Size of an actor as a cell content: its preferred size if it lays itself out, else its current size. */
	static float prefWidth(Actor actor) {
		return actor instanceof Layout ? ((Layout) actor).getPrefWidth() : actor.width;
	}

	static float prefHeight(Actor actor) {
		return actor instanceof Layout ? ((Layout) actor).getPrefHeight() : actor.height;
	}
}
