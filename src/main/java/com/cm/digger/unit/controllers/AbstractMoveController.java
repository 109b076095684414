/*
 * Base movement controller. Each frame, update() settles the direction by applying a pending stop,
 * taking a requested direction when the bounds allow it, or else holding or reversing, and then
 * hands the displacement along one axis to advance() in a subclass. A subclass may call update()
 * again for leftover time. The collision list and the stackSize counter are shared by these nested
 * calls: the list is filled at the outermost call and cleared when it unwinds. Direction and
 * digging changes go through changeDir and updateDigging, which fire notification events.
 */
package com.cm.digger.unit.controllers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.ComponentAwareUnitController;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.value.Holder;
import lorvario.util.lang.value.impl.DefaultHolder;

/**
 * Move controller that respond to moving based on move direction, speed and dt.
 */
public abstract class AbstractMoveController extends ComponentAwareUnitController<Move> {
	/**
	 * Reason an advance() step stopped short of its full range; subclasses pick the message sent
	 * afterwards from it.
	 */
	enum HitKind {
		WORLD_BOUNDS,
		CELL_CENTER,
		CELL_EDGE,
		CELL_CONTENT_BEGIN,
		CELL_CONTENT_END,
		UNIT_COLLISION;
	}

	/**
	 * Ignore if time passed is below this threshold
	 */
	static final float TIME_THRESHOLD = 0.002f;

	@Autowired
	public WorldApi worldApi;

	/**
	 * Depth of nested update() calls within one frame; zero means the outermost call.
	 */
	private int stackSize = 0;

	ArrayList<Unit> collisionUnits = new ArrayList<Unit>(8);
	/**
	 * Out-parameter written by registerCollision, telling whether the latest collision blocks
	 * movement.
	 */
	Holder<Boolean> collisionRigid = new DefaultHolder<Boolean>(Boolean.valueOf(false));

	/**
	 * The asserts require a real change of state and allow digging to start only when the dig flag
	 * is set.
	 */
	public static void updateDigging(Unit unit, Move move, boolean digging) {
		assert !digging || move.dig;
		assert move.digging ^ digging;

		move.digging = digging;
		unit.fireNotificationEvent(DN.MOVE_DIGGING_CHANGED);
	}

	/**
	 * A null dir stops movement but keeps the facing orientation. On a real change, digging ends,
	 * the previous non-null direction goes to lastDir, and the frame is stored for the stall check
	 * in update().
	 */
	protected void changeDir(Unit unit, Move move, Orientation orientation, Dir dir, boolean clearRequested) {
		if (dir != null)
			orientation.dir = dir;

		if (clearRequested)
			move.requestedDir = null;

		if (move.dir != dir) {
			if (move.digging)
				updateDigging(unit, move, false);

			if (move.dir != null)
				move.lastDir = move.dir;

			move.dir = dir;
			move.dirUpdateFrame = unit.getFrame();
			unit.fireNotificationEvent(DN.MOVE_DIR_CHANGED);
		}
	}

	@Override
	public final void update(Unit unit, float dt, Move move) {
		if (move.stop) {
			changeDir(unit, move, unit.get(Orientation.class), null, true);
			move.stop = false;
		}

		if (move.dir == null && move.requestedDir == null)
			return;

		// check requestedDir
		if (move.requestedDir != null) {
			Bounds bounds = unit.get(Bounds.class);
			Orientation orientation = unit.get(Orientation.class);
			if (DiggerUnitHelper.canMoveTo(bounds, move.requestedDir)) {
				changeDir(unit, move, orientation, move.requestedDir, true);
			} else {
				if (move.dir == null) { // not move
					assert orientation.dir != null;

					Cell content = DiggerUnitHelper.getSecondaryCell(bounds);
					if (content != null) {
						Cell cellBegin = DiggerUnitHelper.getBeginCell(
							bounds.cell,
							content,
							orientation.dir);
						Cell cellEnd = DiggerUnitHelper.getEndCell(bounds.cell,
							content,
							orientation.dir);
						float a, b, c;
						if (orientation.dir.isHorz()) {
							a = cellBegin.x;
							b = cellEnd.x;
							c = bounds.x;
						} else {
							a = cellBegin.y;
							b = cellEnd.y;
							c = bounds.y;
						}

						// Fraction of the span from begin cell to end cell along the axis, e.g.
						// begin 3, end 4 and position 3.2 give 0.2, which turns the unit back when
						// cellPartToReverse is above 0.2.
						float per = (c - a) / (b - a);

						Dir dir = orientation.dir;
						if (per < move.cellPartToReverse) {
							dir = orientation.dir.inverse();
						} else if (move.dir != null && unit.getFrame() > bounds.lastMoveFrame - 2) {
							// recently has been moving - reverse too
							dir = orientation.dir.inverse();
						}

						changeDir(unit, move, orientation, dir, false);
					} else {
						changeDir(unit, move, orientation, orientation.dir, false);
					}
				} else {
					// Blocked while moving: reverse only when the unit did not move in the
					// previous frame and its direction was not already changed this frame.
					if (bounds.lastMoveFrame < unit.getFrame() - 1
						&& move.dirUpdateFrame < unit.getFrame()) {
						changeDir(unit, move, orientation, orientation.dir.inverse(), false);
					}
				}
			}
		}

		if (move.dir == null) {
			assert move.requestedDir == null;
			return; // blocked
		}

		Bounds bounds = unit.get(Bounds.class);
		if (stackSize == 0) {
			// collect collision units, cache it for recursive updates (movements)
			worldApi.getCollisionCheckList(unit, bounds, collisionUnits);
		}

		stackSize++;
		// Caps nesting of recursive updates at 15 levels.
		assert stackSize < 16;

		advance(unit, dt, move, bounds);

		stackSize--;

		if (stackSize == 0 && !collisionUnits.isEmpty())
			collisionUnits.clear();
	}

	protected abstract void advance(Unit unit, float dt, Move move, Bounds bounds);
}
