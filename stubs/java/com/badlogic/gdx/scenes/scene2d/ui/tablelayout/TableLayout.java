// Stand-in for libGDX 0.9.x (no registry serves it): TableLayout toolkit for actors; holds the skin of its table.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.BaseTableLayout;

public class TableLayout extends BaseTableLayout<Actor> {
	public Skin skin;
	final Table table;

	public TableLayout(Table table) {
		this.table = table;
	}

	protected float widgetMinWidth(Actor a) {
		return a instanceof Layout ? ((Layout) a).getMinWidth() : a.width;
	}

	protected float widgetMinHeight(Actor a) {
		return a instanceof Layout ? ((Layout) a).getMinHeight() : a.height;
	}

	protected float widgetPrefWidth(Actor a) {
		return a instanceof Layout ? ((Layout) a).getPrefWidth() : a.width;
	}

	protected float widgetPrefHeight(Actor a) {
		return a instanceof Layout ? ((Layout) a).getPrefHeight() : a.height;
	}

	protected float tableWidth() {
		return table.width;
	}

	protected float tableHeight() {
		return table.height;
	}

	protected void widgetReplaced(Actor old, Actor widget) {
		if (old != null && old != widget) old.remove();
		if (widget != null && widget.parent != table) table.addActor(widget);
		table.invalidate();
	}

	protected void setWidgetBounds(Actor a, float x, float y, float width, float height) {
		a.x = x;
		a.y = y;
		a.width = width;
		a.height = height;
	}
}
