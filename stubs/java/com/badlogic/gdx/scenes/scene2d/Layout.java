// Stand-in for libGDX 0.9.x (no registry serves it): widgets that size and lay out themselves.
package com.badlogic.gdx.scenes.scene2d;

public interface Layout {
	void layout();

	void invalidate();

	void invalidateHierarchy();

	void validate();

	void pack();

	float getPrefWidth();

	float getPrefHeight();

	float getMinWidth();

	float getMinHeight();
}
