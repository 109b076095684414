/*
 * Advances a unit along one axis in float world units, with cell i's center at coordinate i and
 * its faces at i ± 0.5. It starts from the full distance speed × dt and pulls the target limit
 * back to the nearest stop: the next cell center, the world border, a cell edge, the start or end
 * of cell content, or another unit. Multiplying by step (+1 or -1) makes every comparison mean
 * "earlier along the direction of travel". After moving it updates excavation, sends a message for
 * the hit kind and, if movement may go on, calls update() again with the unused time.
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

public class MoveControllerFloat extends AbstractMoveController {

	@Override
	protected void advance(Unit unit, float dt, Move move, Bounds bounds) {
		World world = move.world;

		int step, newCellIndex, lastCellIndex;
		float bcur, bmax, blen;
		if (move.dir.isHorz()) {
			step = move.dir.vx;
			bcur = bounds.x;
			blen = bounds.halfWidth;
			bmax = world.width;
		} else {
			step = move.dir.vy;
			bcur = bounds.y;
			blen = bounds.halfHeight;
			bmax = world.height;
		}

		// Signed distance for this dt. limit is the target center coordinate, blim is the signed
		// half-length from center to leading side, and btail is the current position scaled by
		// step.
		float range = step * move.getCurrentSpeed() * dt;
		float limit = bcur + range;
		float blim = blen * step;
		float btail = bcur * step;

		// check collision with calculated range
		boolean next = true; // will update this unit for one more time 
		HitKind hitKind = null;

		Dir lastDir = move.dir.inverse();

		/*
		 * check new cell, compare it with the previous cell, next update will soon visit new
		 * position cell 
		 */

		// set limit to cell center if not passed
		lastCellIndex = Cell.getCellIndex(bcur + 0.5f * step, step);
		if (lastCellIndex * step <= limit * step) {
			hitKind = HitKind.CELL_CENTER;
			limit = lastCellIndex;
		}

		// set limit to world board
		float wlim = step > 0 ? bmax - 0.5f - blen : blen - 0.5f;
		if (wlim * step < limit * step) {
			limit = wlim;
			next = false;
			hitKind = HitKind.WORLD_BOUNDS;
		}

		// Cell under the leading side. edge and e1 below are the centers at which that side
		// touches the cell's near face or far face, e.g. cell 5, step +1 and blim 0.4 give 4.1 and
		// 5.1.
		newCellIndex = Cell.getCellIndex(bcur + blim, step);

		Cell cell;
		if (move.dir.isHorz()) {
			cell = world.isValidIndexX(newCellIndex) ? world.getCell(newCellIndex, (int) bounds.y) : null;
		} else {
			cell = world.isValidIndexY(newCellIndex) ? world.getCell((int) bounds.x, newCellIndex) : null;
		}

		if (!move.immaterial && cell != null) {
			// check faces/edges
			float edge = newCellIndex - step * 0.5f - blim;
			if (edge * step >= btail && cell.isEdgeAt(lastDir) && edge * step < limit * step) {
				// hit own-traversed edge
				hitKind = HitKind.CELL_EDGE;
				// With dig or breakEdges set the edge is destroyed and movement continues;
				// otherwise the unit stops against it.
				if (move.dig || move.breakEdges) {
					// remove that edge (always for digger)
					worldApi.destroyCellEdge(cell, lastDir);
					updateDigging(unit, move, true);
					next = true;
					limit = edge;
				} else {
					// block
					next = false;
					limit = edge;
				}
			} else {
				// check the edge in move.dir 
				float e1 = newCellIndex + step * 0.5f - blim;
				if (e1 * step >= btail && cell.isEdgeAt(move.dir)
					&& e1 * step < limit * step) {
					// hit move.dir-traversed edge
					hitKind = HitKind.CELL_EDGE;
					if (move.dig || move.breakEdges) {
						// remove that edge
						worldApi.destroyCellEdge(cell, move.dir);
						if (!move.digging)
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

		// A digging unit runs to the far end of the content, and a digger not yet digging runs to
		// its start, where digging begins. A non-digger stops at the content start, and next is
		// cleared even when the content is out of reach.
		if (!move.immaterial && cell != null && !cell.isEmpty()) {
			// check cell content
			if (move.dig) {
				if (move.digging) {
					// should walk till the end of content
					float cb = cell.getContentPos(move.dir) - blim;
					if (btail <= cb * step && cb * step < limit * step) {
						next = true;
						hitKind = HitKind.CELL_CONTENT_END;
						limit = cb;
					}
				} else {
					// should walk till the begin of content
					float ce = cell.getContentPos(lastDir) - blim;
					if (btail <= ce * step && ce * step < limit * step) {
						// start digging in this cell
						next = true;
						hitKind = HitKind.CELL_CONTENT_BEGIN;
						updateDigging(unit, move, true);
						limit = ce;
					}
				}
			} else {
				float cb = cell.getContentPos(lastDir) - blim;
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

		// test collisions with other
		int len = collisionUnits.size();
		for (int i = 0; i < len; i++) {
			Unit collisionUnit = collisionUnits.get(i);
			Bounds b2 = collisionUnit.get(Bounds.class);
			if (move.dir.isHorz()) {
				// f1 and f2 are leading sides. Only units ahead that overlap on the other axis are
				// tested, and c is the center at which this unit would touch the other's trailing
				// side.
				float f1 = bounds.x + step * bounds.halfWidth;
				float f2 = b2.x + step * b2.halfWidth;
				if (f1 * step < f2 * step && bounds.intersectsVertically(b2)) {
					float c = b2.x - step * b2.halfWidth - blim;
					if (c * step < limit * step) {
						// horizontal collision
						assert limit != c;

						worldApi.registerCollision(
							unit,
							bounds,
							move,
							collisionUnit,
							b2,
							collisionUnit.getComponent(Move.class),
							collisionRigid);

						// A non-rigid collision is registered but lets movement pass c; a rigid
						// one stops at c and ends recursion.
						if (next) {
							next = !collisionRigid.getValue();
						}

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
					float c = b2.y - step * b2.halfHeight - blim;
					if (c * step < limit * step) {
						// vertical collision
						assert limit != c;

						worldApi.registerCollision(
							unit,
							bounds,
							move,
							collisionUnit,
							b2,
							collisionUnit.getComponent(Move.class),
							collisionRigid);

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

		float moved = limit - bcur;
		if (moved != 0) {
			// A limit behind the start can only come from float rounding, so no backward move is
			// made.
			if (moved * range < 0)
				moved = 0; // fix round errors
			assert moved * range >= 0;

			if (move.dir.isHorz())
				bounds.x = limit;
			else
				bounds.y = limit;

			Cell c2 = DiggerUnitHelper.getCell(bounds, null, false);
			assert c2 != null;
			if (bounds.cell != c2) {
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
				// Depth of the leading side past the cell's entry face. Excavation only grows, and
				// reaching the content end finishes digging.
				float deviation = step * (limit + step * blen - cell.getPos(lastDir));
				if (deviation > cell.excavation[lastDir.index]) {
					worldApi.excavateCell(cell, lastDir, deviation);

					// stop digging in this cell (not urgent)
					if (hitKind == HitKind.CELL_CONTENT_END) {
						// full escavation
						updateDigging(unit, move, false);
					}
				}
			}
		}

		// UNIT_COLLISION sends no message; the cell-center message carries the cell whose center
		// was reached.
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
						msg.cell = move.dir.isHorz() ? world.getCell((int) lastCellIndex, (int) bounds.y) : world
							.getCell((int) bounds.x, (int) lastCellIndex);
						unit.sendMessage(msg);
					}
					break;
			}
		}

		// move to next upate (will fix direction etc.) for the rest of moving time
		if (next && moved * step < range * step) {
			// Leftover time in proportion to the unused distance, e.g. range 0.3, moved 0.1 and dt
			// 0.03 leave 0.02 for a nested update(), which may pick a new direction. Remainders
			// under TIME_THRESHOLD are dropped.
			float movedTimeRatio = moved / range;
			float remainingTime = (1f - movedTimeRatio) * dt;
			assert remainingTime <= dt;
			assert remainingTime > 0;

			if (remainingTime > TIME_THRESHOLD) {
				update(unit, remainingTime, move);
			}
		}
	}
}
