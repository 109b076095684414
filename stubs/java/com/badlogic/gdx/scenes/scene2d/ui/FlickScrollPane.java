// Stand-in for libGDX 0.9.x (no registry serves it): shows part of one widget, moved by dragging and clamped to its
// edges; a touch that does not drag is passed on to the widget's actor under it.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

public class FlickScrollPane extends WidgetGroup {
	static final float TAP_SQUARE = 20;
	Actor widget;
	/**
	 * flingTime and overscroll are only stored; this stub stops when the finger lifts and clamps
	 * at the edges, unlike libGDX, which keeps scrolling after a fling and lets the view bounce
	 * past its edges.
	 */
	float amountX, amountY, maxX, maxY, flingTime = 1;
	boolean overscroll = true, disableX, disableY, panning;
	Actor touchChild;
	float startX, startY, startAmountX, startAmountY;
	final Vector2 local = new Vector2();

	public FlickScrollPane() {
	}

	public void setWidget(Actor widget) {
		if (this.widget != null) removeActor(this.widget);
		this.widget = widget;
		if (widget != null) addActor(widget);
		invalidate();
	}

	public Actor getWidget() {
		return widget;
	}

	public void layout() {
		if (widget == null) return;
		float w = prefWidth(widget), h = prefHeight(widget);
		widget.width = disableX || w < width ? width : w;
		widget.height = disableY || h < height ? height : h;
		maxX = widget.width - width;
		maxY = widget.height - height;
		place();
	}

	/** Clamps the scroll amounts and moves the widget (amount 0 shows its left/top edge). */
	void place() {
		amountX = Math.max(0, Math.min(amountX, maxX));
		amountY = Math.max(0, Math.min(amountY, maxY));
		if (widget == null) return;
		widget.x = -amountX;
		widget.y = -(maxY - amountY);
	}

	public Actor hit(float x, float y) {
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0) return false;
		touchChild = null;
		if (stage != null) {
			stage.setTouchFocus(null, pointer);
			if (super.touchDown(x, y, pointer)) touchChild = stage.getTouchFocus(pointer);
			stage.setTouchFocus(this, pointer);
		}
		panning = false;
		startX = x;
		startY = y;
		startAmountX = amountX;
		startAmountY = amountY;
		return true;
	}

	public void touchDragged(float x, float y, int pointer) {
		if (!panning && Math.abs(x - startX) + Math.abs(y - startY) > TAP_SQUARE) {
			panning = true;
			if (touchChild != null) touchChild.touchUp(Float.NaN, Float.NaN, pointer);
			touchChild = null;
		}
		if (panning) {
			validate();
			if (!disableX) amountX = startAmountX - (x - startX);
			if (!disableY) amountY = startAmountY + (y - startY);
			place();
		} else if (touchChild != null) {
			toChild(x, y);
			touchChild.touchDragged(local.x, local.y, pointer);
		}
	}

	public void touchUp(float x, float y, int pointer) {
		if (!panning && touchChild != null) {
			toChild(x, y);
			touchChild.touchUp(local.x, local.y, pointer);
		}
		touchChild = null;
		panning = false;
	}

	/** Point in this pane to the touched child's coordinates. */
	void toChild(float x, float y) {
		local.set(x, y);
		List<Actor> path = new ArrayList<Actor>();
		for (Actor a = touchChild; a != null && a != this; a = a.parent)
			path.add(0, a);
		for (Actor a : path)
			toChildCoordinates(a, local.x, local.y, local);
	}

	public float getScrollPercentX() {
		validate();
		return maxX > 0 ? amountX / maxX : 0;
	}

	public float getScrollPercentY() {
		validate();
		return maxY > 0 ? amountY / maxY : 0;
	}

	public void setScrollPercentX(float percent) {
		validate();
		amountX = maxX * percent;
		place();
	}

	public void setScrollPercentY(float percent) {
		validate();
		amountY = maxY * percent;
		place();
	}

	public void setScrollX(float pixels) {
		validate();
		amountX = pixels;
		place();
	}

	public void setScrollY(float pixels) {
		validate();
		amountY = pixels;
		place();
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disableX = x;
		disableY = y;
		invalidate();
	}

	public void setOverscroll(boolean overscroll) {
		this.overscroll = overscroll;
	}

	public void setFlingTime(float flingTime) {
		this.flingTime = flingTime;
	}

	public float getMinWidth() {
		return 0;
	}

	public float getMinHeight() {
		return 0;
	}

	public float getPrefWidth() {
		return widget == null ? 0 : prefWidth(widget);
	}

	public float getPrefHeight() {
		return widget == null ? 0 : prefHeight(widget);
	}
}
