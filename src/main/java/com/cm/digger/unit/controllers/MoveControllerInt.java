/*
 * Runs the same stepping algorithm as the float controller, but holds positions, lengths and
 * limits as ints scaled by M, so the comparisons and subtractions between them are exact. Floats
 * appear only when reading or writing bounds and calling cell methods. In this version the far
 * face also blocks when the next cell is filled from the entry side, and that case cannot be
 * broken. Void units are skipped, and advance returns at once if registerCollision removes this
 * unit. A real move stamps bounds.lastMoveFrame, which update() reads to detect a stalled unit.
 */
package com.cm.digger.unit.controllers;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

public class MoveControllerInt extends AbstractMoveController {
	/**
	 * Fixed-point scale: one world unit is 100000, so 1.234567 becomes 123457 after rounding; int
	 * range limits values to about ±21474 world units.
	 */
	static final int M = 100000;

	/**
	 * Converts a fixed-point value back to world units.
	 */
	private float toFloat(int f) {
		return f / (float) M;
	}

	/**
	 * Rounds to the nearest fixed-point step, so sub-step differences are lost.
	 */
	private int toFixed(float f) {
		return Math.round(M * f);
	}

	@Override
	protected void advance(Unit unit, float dt, Move move, Bounds bounds) {
		World world = move.world;
		int step, newCellIndex, lastCellIndex, bcur, bmax, blen;

		if (move.dir.isHorz()) {
			step = move.dir.vx;
			bcur = toFixed(bounds.x);
			blen = toFixed(bounds.halfWidth);
			bmax = toFixed(world.width);
		} else {
			step = move.dir.vy;
			bcur = toFixed(bounds.y);
			blen = toFixed(bounds.halfHeight);
			bmax = toFixed(world.height);
		}

		// Distance is converted as a whole, so any rounding happens once per call rather than per
		// term.
		int range = toFixed(step * move.getCurrentSpeed() * dt);
		int limit = bcur + range;
		int blim = blen * step;
		int btail = bcur * step;

		// check collision with calculated range
		boolean next = true; // will update this unit for one more time 
		HitKind hitKind = null;

		// Half a cell, 50000 in fixed point.
		int hb = toFixed(0.5f);
		Dir lastDir = move.dir.inverse();

		/*
		 * check new cell, compare it with the previous cell, next update will soon visit new
		 * position cell 
		 */

		// set limit to cell center if not passed
		lastCellIndex = Cell.getCellIndex(toFloat(bcur + step * hb), step);
		// toFixed(lastCellIndex) is that cell's center in fixed point.
		if (toFixed(lastCellIndex) * step <= limit * step) {
			hitKind = HitKind.CELL_CENTER;
			limit = toFixed(lastCellIndex);
		}

		// set limit to world board
		int wlim = step > 0 ? bmax - hb - blen : blen - hb;
		if (wlim * step < limit * step) {
			limit = wlim;
			next = false;
			hitKind = HitKind.WORLD_BOUNDS;
		}

		newCellIndex = Cell.getCellIndex(toFloat(bcur + blim), step);

		Cell cell;
		if (move.dir.isHorz()) {
			cell = world.isValidIndexX(newCellIndex) ? world.getCell(newCellIndex, (int) bounds.y) : null;
		} else {
			cell = world.isValidIndexY(newCellIndex) ? world.getCell((int) bounds.x, newCellIndex) : null;
		}

		// check faces/edges
		if (!move.immaterial && cell != null) {
			// Centers at which the leading side touches the near face, e.g. cell 5 with blim 40000
			// gives 500000 - 50000 - 40000 = 410000.
			int edge = toFixed(newCellIndex) - step * hb - blim;
			if (edge * step >= btail && cell.isEdgeAt(lastDir)
				&& edge * step < limit * step) {
				// test if edge is in the new cell (limited fly-over)
				// hit own traversed edge
				hitKind = HitKind.CELL_EDGE;
				if (move.dig || move.breakEdges) {
					// remove that edge (always for digger)
					worldApi.destroyCellEdge(cell, lastDir);
					// Digging starts here only for a digger not yet digging; breakEdges alone just
					// removes the edge.
					if (!move.digging && move.dig)
						updateDigging(unit, move, true);

					next = true;
					limit = edge;
				} else {
					// block
					next = false;
					limit = edge;
				}
			} else {
				// check the next cell in move.dir 
				int e1 = toFixed(newCellIndex) + step * hb - blim;
				Cell next1 = cell.findSiblingCell(move.dir);
				// edge1 means the next cell along the way is filled from the entry side. It stops
				// the unit at the far face even without an edge, and it is never destroyed, so
				// next becomes false.
				boolean edge1 = next1 == null ? false : next1.isFilledFrom(lastDir);
				if (e1 * step >= btail && (cell.isEdgeAt(move.dir) || edge1)
					&& e1 * step < limit * step) {
					hitKind = HitKind.CELL_EDGE;
					if (!edge1 && (move.dig || move.breakEdges)) {
						// remove that edge
						worldApi.destroyCellEdge(cell, move.dir);
						if (!move.digging && move.dig)
							updateDigging(unit, move, true);

						next = true;
						limit = e1;
					} else {
						next = false;
						limit = e1;
					}
				}
			}
		}

		if (!move.immaterial && cell != null && !cell.isEmpty()) {
			// check cell content
			if (move.dig) {
				if (move.digging) {
					// should walk till the end of cell
					int cb = toFixed((cell.getContentPos(move.dir))) - blim;
					// A digging unit may advance only as far as the content's far end, which
					// finishes digging below.
					if (btail <= cb * step && cb * step < limit * step) {
						next = true;
						hitKind = HitKind.CELL_CONTENT_END;
						limit = cb;
					}
				} else {
					// walk till the begin of content
					int ce = toFixed((cell.getContentPos(lastDir))) - blim;
					if (btail <= ce * step && ce * step < limit * step) {
						// start digging in this cell
						next = true;
						hitKind = HitKind.CELL_CONTENT_BEGIN;
						updateDigging(unit, move, true);
						limit = ce;
					}
				}
			} else {
				int cb = toFixed(cell.getContentPos(lastDir)) - blim;
				// A non-digger halts at the content start; next is cleared even when the content
				// is out of reach.
				if (btail <= cb * step && cb * step < limit * step) {
					// stop here
					next = false;
					hitKind = HitKind.CELL_CONTENT_BEGIN;
					limit = cb;
				} else {
					next = false;
				}
			}
		}

		// test collisions with other units
		int len = collisionUnits.size();
		for (int i = 0; i < len; i++) {
			Unit collisionUnit = collisionUnits.get(i);

			// Void units are skipped.
			if (collisionUnit.isVoid())
				continue;

			Bounds b2 = collisionUnit.get(Bounds.class);
			if (move.dir.isHorz()) {
				float f1 = bounds.x + step * bounds.halfWidth;
				float f2 = b2.x + step * b2.halfWidth;
				if (f1 * step < f2 * step && bounds.intersectsVertically(b2)) {
					int c = toFixed(b2.x - step * b2.halfWidth) - blim;
					if (c * step < limit * step) {
						// horizontal collision
						assert limit != c;

						// The ref is read before registerCollision because the collision may
						// remove this unit; then no position update, excavation or message
						// follows.
						int unitRef = unit.getRef();
						worldApi.registerCollision(
							unit,
							bounds,
							move,
							collisionUnit,
							b2,
							collisionUnit.getComponent(Move.class),
							collisionRigid);

						if (!worldApi.getUnitManager().containsUnit(unitRef)) {
							// unit died, do nothing more!
							return;
						}

						if (next) {
							next = !collisionRigid.getValue();
						}

						// Only a rigid collision moves the stop point to c.
						if (collisionRigid.getValue()) {
							limit = c;
							hitKind = HitKind.UNIT_COLLISION;
						}
					}
				}
			} else {
				float f1 = bounds.y + step * bounds.halfHeight;
				float f2 = b2.y + step * b2.halfHeight;
				if (f1 * step < f2 * step && bounds.intersectsHorizontally(b2)) {
					int c = toFixed(b2.y - step * b2.halfHeight) - blim;
					if (c * step < limit * step) {
						// vertical collision
						assert limit != c;

						int unitRef = unit.getRef();
						worldApi.registerCollision(
							unit,
							bounds,
							move,
							collisionUnit,
							b2,
							collisionUnit.getComponent(Move.class),
							collisionRigid);

						if (!worldApi.getUnitManager().containsUnit(unitRef)) {
							// unit removed (killed), could do nothing more
							return;
						}

						if (next) {
							next = !collisionRigid.getValue();
						}

						if (collisionRigid.getValue()) {
							limit = c;
							hitKind = HitKind.UNIT_COLLISION;
						}
					}
				}
			}
		}

		int moved = limit - bcur;
		if (moved != 0) {
			if (move.dir.isHorz())
				bounds.x = toFloat(limit);
			else
				bounds.y = toFloat(limit);

			// Stamped only on a real move; update() reverses a blocked unit once this frame is
			// older than the previous one.
			bounds.lastMoveFrame = unit.getFrame();

			Cell c2 = DiggerUnitHelper.getCell(bounds, null, false);
			assert c2 != null;
			if (bounds.cell != c2) {
				// The cell is re-registered only when the center has crossed into another cell.
				worldApi.updateBoundsCell(unit, bounds, c2);
			}
		}

		if (moved != 0 && move.digging) {
			// update excavation
			assert cell != null;
			if (cell.isEmpty()) {
				// already removed by another unit - stop digging
				updateDigging(unit, move, false);
			} else {
				// Depth of the leading side past the cell's entry face, computed in fixed point
				// and then converted to world units.
				float deviation = toFloat((limit + blim - toFixed((cell.getPos(lastDir))))
					* step);

				if (deviation > cell.excavation[lastDir.index]) {
					worldApi.excavateCell(cell, lastDir, deviation);

					// stop digging in this cell (not urgent)
					if (hitKind == HitKind.CELL_CONTENT_END) {
						// Reaching the content end finishes digging this cell.
						updateDigging(unit, move, false);
					}
				}
			}
		}

		if (hitKind != null) {
			switch (hitKind) {
				case CELL_CONTENT_BEGIN:
				case CELL_EDGE:
				case WORLD_BOUNDS:
					if (unit.containsHandler(WorldCollisionMessage.class)) {
						WorldCollisionMessage msg = unit.createMessage(WorldCollisionMessage.class);
						msg.bounds = bounds;
						unit.sendMessage(msg);
					}

					break;

				case CELL_CENTER:
					if (unit.containsHandler(CellCenterMessage.class)) {
						CellCenterMessage msg = unit.createMessage(CellCenterMessage.class);
						// The cell whose center was reached, looked up on the axis of travel.
						msg.cell = move.dir.isHorz() ? world.getCell((int) toFloat(toFixed(lastCellIndex)), (int) bounds.y)
								: world.getCell((int) bounds.x, (int) toFloat(toFixed(lastCellIndex)));
						unit.sendMessage(msg);
					}

					break;
			}
		}

		// move to next upate (will fix direction etc.) for the rest of moving time
		if (next && moved * step < range * step) {
			// Float division because moved and range are ints, e.g. moved 10000 of range 30000
			// leaves two thirds of dt.
			float movedTimeRatio = moved / (float) range;
			float remainingTime = (1f - movedTimeRatio) * dt;
			assert remainingTime <= dt;
			assert remainingTime > 0;

			if (remainingTime > TIME_THRESHOLD) {
				// Remainders under TIME_THRESHOLD are dropped.
				update(unit, remainingTime, move);
			}
		}
	}
}
