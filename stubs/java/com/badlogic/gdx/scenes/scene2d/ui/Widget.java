// Stand-in for libGDX 0.9.x (no registry serves it): leaf actor with preferred size; lays itself out when invalid or resized.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;

public abstract class Widget extends Actor implements Layout {
	boolean needsLayout = true;
	float layoutWidth = -1, layoutHeight = -1;

	public Widget() {
	}

	public Widget(String name) {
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
		super.act(delta);
		validate();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
	}

	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}
}
