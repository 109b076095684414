// Stand-in for libGDX 0.9.x (no registry serves it): WidgetGroup laid out by a TableLayout; clickable with a ClickListener.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.esotericsoftware.tablelayout.Cell;

import java.util.HashMap;
import java.util.Map;

public class Table extends WidgetGroup {
	final TableLayout layout = new TableLayout(this);
	final Map<String, Actor> names = new HashMap<String, Actor>();
	NinePatch backgroundPatch;
	ClickListener listener;
	boolean clip;
	public boolean isPressed;

	public Table() {
		this(null, null);
	}

	public Table(Skin skin) {
		this(skin, null);
	}

	public Table(Skin skin, String name) {
		super(name);
		layout.skin = skin;
	}

	public TableLayout getTableLayout() {
		return layout;
	}

	/** Adds the actor as a child (if not one yet) in a new cell of the current row. */
	public Cell add(Actor actor) {
		if (actor.parent != this) addActor(actor);
		invalidate();
		return layout.add(actor);
	}

	public void row() {
		layout.row();
		invalidate();
	}

	public Cell defaults() {
		return layout.defaults();
	}

	public Cell getCell(Actor actor) {
		return layout.getCell(actor);
	}

	public void register(String name, Actor actor) {
		names.put(name, actor);
	}

	public void removeActor(Actor actor) {
		super.removeActor(actor);
		layout.removeCell(actor);
		invalidate();
	}

	public void clear() {
		super.clear();
		layout.clear();
		invalidate();
	}

	public Table align(String align) {
		layout.align(align);
		invalidate();
		return this;
	}

	/** Padding around the cells; null clears it. */
	public Table pad(String pad) {
		layout.pad(pad);
		invalidate();
		return this;
	}

	public Table padTop(String pad) {
		layout.padTop(pad);
		invalidate();
		return this;
	}

	public Table padLeft(String pad) {
		layout.padLeft(pad);
		invalidate();
		return this;
	}

	public Table padBottom(String pad) {
		layout.padBottom(pad);
		invalidate();
		return this;
	}

	public Table padRight(String pad) {
		layout.padRight(pad);
		invalidate();
		return this;
	}

	/** Fixed layout width of the table (its preferred width). */
	public Table width(int width) {
		layout.width(String.valueOf(width));
		invalidate();
		return this;
	}

	public Table height(int height) {
		layout.height(String.valueOf(height));
		invalidate();
		return this;
	}

	public Table size(int width, int height) {
		width(width);
		return height(height);
	}

	/**
	 * Returns the table without enabling anything; in libGDX debug() turns on drawing of cell and
	 * widget bounds.
	 */
	public Table debug() {
		return this;
	}

	/**
	 * Draws nothing in this stub, unlike libGDX, which draws the debug lines of tables that called
	 * debug().
	 */
	public static void drawDebug(Stage stage) {
	}

	/**
	 * Only stored in this stub, so children are never clipped; libGDX clips drawing to the table's
	 * bounds when clip is on.
	 */
	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public void setBackground(NinePatch background) {
		backgroundPatch = background;
	}

	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public ClickListener getClickListener() {
		return listener;
	}

	public void invalidate() {
		super.invalidate();
		layout.invalidate();
	}

	public void layout() {
		layout.layout();
	}

	public float getPrefWidth() {
		return layout.getPrefWidth();
	}

	public float getPrefHeight() {
		return layout.getPrefHeight();
	}

	public float getMinWidth() {
		return layout.getMinWidth();
	}

	public float getMinHeight() {
		return layout.getMinHeight();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		if (backgroundPatch != null) backgroundPatch.draw(batch, x, y, width, height);
		super.draw(batch, parentAlpha);
	}

	/** A child under the point, else the table itself when the point is inside it. */
	public Actor hit(float x, float y) {
		Actor hit = super.hit(x, y);
		if (hit != null) return hit;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	public boolean touchDown(float x, float y, int pointer) {
		if (super.touchDown(x, y, pointer)) return true;
		if (pointer != 0 || listener == null) return false;
		isPressed = true;
		return true;
	}

	public void touchUp(float x, float y, int pointer) {
		if (listener != null && hit(x, y) != null) listener.click(this, x, y);
		isPressed = false;
	}
}
