/*
 * Stores an axis-aligned box by its center, full size and half size, plus its current and previous
 * cell, and offers geometry to place, compare and clamp boxes. readFrom and writeTo convert to and
 * from a libGDX Rectangle, which is anchored at its minimum corner. assertState checks that the
 * box is at most 1x1, lies inside the world bounds, and is registered only in its own cell's unit
 * list.
 */
package com.cm.digger.unit.components;

import com.badlogic.gdx.math.Rectangle;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.ToString;

public class Bounds extends WorldComponent {
	public float x, y;
	public float width, height;
	/**
	 * Must stay equal to half of width and height, since every method here reads them instead of
	 * dividing again.
	 */
	public float halfWidth, halfHeight;
	// TODO Optimize size
	@ToString(skip = true)
	public Cell cell, prevCell;
	public boolean ephemeral;
	// TODO replace with intrusive list node?
	/** Frame when these bounds were last moved */
	public int lastMoveFrame;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);

		assert width <= 1;
		assert height <= 1;
		// At least one center coordinate must be a whole number: (3, 2.5) passes, (3.5, 2.5)
		// fails.
		assert x % 1 == 0 || y % 1 == 0;
		assert world.getBounds().contains(x, y);
		assert world.getBounds().contains(this);
		assert halfWidth * 2 == width;
		assert halfHeight * 2 == height;
		assert cell != null;
		assert cell.units.contains(unit);

		// no other cells contain this bounds
		for (Cell c : cell.world.cells) {
			if (cell != c)
				assert !c.units.contains(unit);
		}

		assert DiggerUnitHelper.getCell(this, null, false) == cell;
	}

	public void reset() {
		super.reset();
		halfHeight = halfWidth = height = width = y = x = 0;
		cell = prevCell = null;
		lastMoveFrame = 0;
		ephemeral = false;
	}

	public Rectangle readFrom(Rectangle rect) {
		this.width = rect.width;
		this.height = rect.height;
		
		halfWidth = rect.width / 2;
		halfHeight = rect.height / 2;

		// Converts the minimum corner to the center: a 1x1 rect at (2, 3) gives center (2.5, 3.5).
		x = rect.x + halfWidth;
		y = rect.y + halfHeight;
		return rect;
	}

	public Rectangle writeTo(Rectangle rect) {
		rect.x = x - halfWidth;
		rect.y = y - halfHeight;
		rect.width = width;
		rect.height = height;
		return rect;
	}

	/**
	 * Places this box just touching bounds on dir's side; with dir.vx = 1 and half-widths 0.25 and
	 * 0.5, x becomes bounds.x + 0.75.
	 */
	public void alignOutside(Bounds bounds, Dir dir) {
		x = bounds.x;
		if (dir.vx != 0)
			x += dir.vx * (halfWidth + bounds.halfWidth);
		y = bounds.y;
		if (dir.vy != 0)
			y += dir.vy * (halfHeight + bounds.halfHeight);
	}

	/**
	 * Puts this box flush with bounds' inner edge on dir's side; with dir.vx = 1 and half-widths
	 * 0.25 inside 0.5, x becomes bounds.x + 0.25.
	 */
	public void alignInside(Bounds bounds, Dir dir) {
		x = bounds.x;
		if (dir.vx != 0)
			x += dir.vx * (bounds.halfWidth - halfWidth);
		y = bounds.y;
		if (dir.vy != 0)
			y += dir.vy * (bounds.halfHeight - halfHeight);
	}

	/**
	 * Uses strict comparisons, so boxes that only share an edge do not intersect, such as centers
	 * 1 apart with half-widths 0.5.
	 */
	public boolean intersects(Bounds bounds) {
		return Math.abs(x - bounds.x) < halfWidth + bounds.halfWidth && Math.abs(y - bounds.y) < halfHeight + bounds.halfHeight;
	}

	public boolean intersectsVertically(Bounds bounds) {
		return Math.abs(y - bounds.y) < halfHeight + bounds.halfHeight;
	}

	public boolean intersectsHorizontally(Bounds bounds) {
		return Math.abs(x - bounds.x) < halfWidth + bounds.halfWidth;
	}

	/**
	 * Uses inclusive edges, so a point on the border counts as inside.
	 */
	public boolean contains(float x, float y) {
		return x >= this.x - halfWidth && x <= this.x + halfWidth
				&& y >= this.y - halfHeight && y <= this.y + halfHeight;
	}

	public boolean contains(Bounds bounds) {
		return bounds.x - bounds.halfWidth >= x - halfWidth
				&& bounds.x + bounds.halfWidth <= x + halfWidth
				&& bounds.y - bounds.halfHeight >= y - halfHeight
				&& bounds.y + bounds.halfHeight <= y + halfHeight;
	}

	/**
	 * Clamps each axis separately; if this box is larger than bounds on an axis, the second check
	 * runs last and aligns the far edges.
	 */
	public void moveInside(Bounds bounds) {
		if (x - halfWidth < bounds.x - bounds.halfWidth)
			x = bounds.x - bounds.halfWidth + halfWidth;
		if (x + halfWidth > bounds.x + bounds.halfWidth)
			x = bounds.x + bounds.halfWidth - halfWidth;
		if (y - halfHeight < bounds.y - bounds.halfHeight)
			y = bounds.y - bounds.halfHeight + halfHeight;
		if (y + halfHeight > bounds.y + bounds.halfHeight)
			y = bounds.y + bounds.halfHeight - halfHeight;
	}

	public void moveBy(float x, float y) {
		this.x += x;
		this.y += y;
	}

	/**
	 * Returns null unless the centers share exactly one coordinate. For example, the same x with a
	 * greater this.y gives N, and the same y with a greater this.x gives W.
	 */
	public Dir getDir(Bounds bounds) {
		if (x == bounds.x && y == bounds.y || x != bounds.x && y != bounds.y) 
			return null;

		return x == bounds.x ? (y > bounds.y ? Dir.N : Dir.S) : (x > bounds.x ? Dir.W : Dir.E);
	}

	public boolean isCenteredByX() {
		return x % 1 == 0;
	}

	public boolean isCenteredByY() {
		return y % 1 == 0;
	}

	public boolean isCentered() {
		return isCenteredByX() && isCenteredByY();
	}

	/**
	 * With vertical set it tests only x, otherwise with horizontal set only y, and with neither
	 * set it returns true.
	 */
	public boolean isCentered(boolean vertical, boolean horizontal) {
		if (vertical)
			return isCenteredByX();
		if (horizontal)
			return isCenteredByY();
		return true;
	}

	public float getEdgePosition(Dir dir) {
		return dir.isHorz() ? x + dir.vx * halfWidth : y + dir.vy * halfHeight;
	}

	/**
	 * Measures the Euclidean distance from the center to the integer point (x2, y2).
	 */
	public float getDistanceTo(int x2, int y2) {
		return (float) Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
	}

	/**
	 * Copies geometry and both cells, but not ephemeral or lastMoveFrame.
	 */
	public void copyFrom(Bounds b) {
		x = b.x;
		y = b.y;
		width = b.width;
		height = b.height;
		halfHeight = b.halfHeight;
		halfWidth = b.halfWidth;
		cell = b.cell;
		prevCell = b.prevCell;
	}

	public Rectangle getRect(Rectangle rect) {
		rect.set(x - halfWidth, y - halfHeight, width, height);
		return rect;
	}
}
