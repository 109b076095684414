/*
 * Chooses the next stretch of path for a mob and delivers it in a SetPathMessage. updatePath first
 * asks WorldApi for a route to the digger. It may replace that route with a random one away from
 * an angry digger. If no route results, it tries any random route and mutates the mob to a hobbin
 * when none exists, and it sometimes takes a deliberate wrong turn. It runs for UpdatePathMessage
 * and, through call, as a scheduled retry; the shared cells buffer is cleared at the start and end
 * of each run.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.MutateToHobbinMessage;
import com.cm.digger.unit.messages.SetPathMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;

public class MobUpdatePathHandler extends AbstractUnitMessageHandler<UpdatePathMessage> implements Callable.CP<Unit> {

	@Autowired
	public WorldApi worldApi;

	/**
	 * Scratch list reused by every run; its contents are copied into the outgoing message before
	 * the final clear.
	 */
	ArrayList<Cell> cells = new ArrayList<Cell>(32);

	@Override
	public void handleUnitMessage(Unit unit, UpdatePathMessage message) {
		if (worldApi.getDiggerUnit() != null) {
			updatePath(unit);
		}
	}

	private void updatePath(Unit unit) {
		cells.clear();
		Mob mob = unit.get(Mob.class);
		Move move = unit.get(Move.class);
		Bounds bounds = unit.get(Bounds.class);

		Unit diggerUnit = worldApi.getDiggerUnit();
		boolean pathFound = false;
		if (diggerUnit != null) {
			Cell diggerCell = DiggerUnitHelper.getCell(diggerUnit);
			// When the digger's own cell is not empty, the digger's secondary cell is targeted
			// instead; if that is null, no search is made.
			if (!diggerCell.isEmpty()) {
				diggerCell = DiggerUnitHelper.getSecondaryCell(diggerUnit);
			}

			if (diggerCell != null && bounds.cell != diggerCell) {
				pathFound = worldApi.findPath(bounds.cell, diggerCell, bounds.prevCell, move.dig, cells);
				if (pathFound) {
					assert bounds.cell == cells.get(0);
					assert cells.size() > 1;
					Cell firstMobCell = cells.get(1);
					Dir dirToDigger = bounds.cell.getDirTo(firstMobCell);
					// For example, a mob heading one way whose first step toward the digger goes
					// the opposite way has pathFound reset to false.
					if (move.dir != null && move.dir.inverse() == dirToDigger) {
						// don't make mobs move back toward Digger
						pathFound = false;
					}
				}
			}

			// With an angry digger, at a furcation or while digging, the route is replaced by a
			// random one. It excludes the step toward the digger and the reverse of the mob's
			// direction, or that step twice if the mob has no direction.
			if (diggerUnit.get(Digger.class).angry && pathFound && (move.dig || cells.get(0).furcation)) {
				// try getting away from Digger
				Cell firstMobCell = cells.get(1);
				Dir dirToDigger = cells.get(0).getSiblingCellDir(firstMobCell);
				findRandomPath(bounds.cell, move.dig, cells, dirToDigger, move.dir != null ? move.dir.inverse() : dirToDigger);
			}
		}

		if (LangHelper.isEmpty(cells)) {
			// attempt to find empty unblocked cells first
			if (!findRandomPath(bounds.cell, move.dig, cells)) {
				// mutate to hobbin if no path was found
				MutateToHobbinMessage msg = unit.createMessage(MutateToHobbinMessage.class);
				msg.isReverseMutation = false;
				unit.sendMessage(msg);
			}
		}

		// Wrong turns happen with probability wrongDirProbability, and only where the route has a
		// next step and there is a choice (digging or a furcation); a value of 0.1 diverts about
		// one such decision in ten.
		if (Math.random() < mob.wrongDirProbability && cells.size() > 1 && (move.dig || cells.get(0).furcation)) {
			Cell cell = cells.get(0);
			Dir initDir = cell.getSiblingCellDir(cells.get(1));
			Dir dir = null;
			Dir dir2 = move.dir != null ? move.dir.inverse() : null;
			Dir wrongDir = null;
			// Scans directions from the highest index down and takes the first one that is neither
			// the planned step nor the way back, and that can be entered by digging or through an
			// open sibling.
			for (int i = Dir.length() - 1; i >= 0; i--) {
				wrongDir = Dir.valueOf(i);
				if (wrongDir != initDir && wrongDir != dir2) {
					if (move.dig || cell.getOpenSiblingCell(wrongDir) != null) {
						if (dir == null) {
							dir = wrongDir;
							wrongDir = null;
						}
						else {
							assert dir != null;
						}
						break;
					}
				}
				wrongDir = null;
			}

			assert dir != null || wrongDir != null;

			if (wrongDir != null && !(Math.random() < 0.5)) {
				dir = wrongDir;
			}

			assert dir != null;

			// follow the chosen direction up to the next furcation
			cells.clear();
			cells.add(cell);
			// The first step uses findSiblingCell and later steps only open siblings, so the
			// straight run ends at a furcation or at the first cell with no open sibling.
			cell = cell.findSiblingCell(dir);
			while (cell != null) {
				cells.add(cell);
				if (cell.furcation) {
					break;
				}
				cell = cell.getOpenSiblingCell(dir);
			}
		}

		// A usable route holds the mob's own cell plus at least one more; anything shorter sends
		// nothing.
		if (cells.size() > 1) {
			assert Cell.isValidPath(cells);
			assert cells.get(0) == unit.get(Bounds.class).cell;

			SetPathMessage msg = unit.createMessage(SetPathMessage.class);
			msg.cells.addAll(this.cells);
			unit.sendMessage(msg);
		}

		// If the mob still has no path, a retry through call is scheduled at pathLookupTime, two
		// time units later: at time 5.0 the retry comes at 7.0.
		if (unit.get(Path.class).cells.isEmpty()) {
			float time = unit.getTime();
			mob.pathLookupTime = time + 2;
			unit.schedule(this, unit, mob.pathLookupTime);
		}

		cells.clear();
	}

	/**
	 * @return true if path found
	 */
	private boolean findRandomPath(Cell cell, boolean dig, ArrayList<Cell> cells, Dir... excludeDirs) {
		cells.clear();
		Dir[] dirs = Dir.values();
		Dir dir = Dir.random();
		boolean pathFound = false;
		// Tries each direction once, starting at a random one and rotating clockwise. The first
		// direction whose sibling exists, is empty unless digging, and is not excluded is taken.
		for (int i = dirs.length - 1; i >= 0; i--) {
			Cell s = cell.findSiblingCell(dir);
			pathFound = s != null && (dig || s.isEmpty()) && !LangHelper.contains(excludeDirs, dir);
			if (pathFound) {
				cells.add(cell);
				cells.add(s);
				// Without digging, the route is extended through empty siblings not already on it,
				// up to a furcation or a dead end; a digging mob gets just two cells.
				if (!dig) {
					cell = s;
					while (!cell.furcation) {
						cell = cell.findEmptySiblingCell(cells);
						if (cell == null) {
							break;
						}
						cells.add(cell);
					}
				}
				break;
			}
			else {
				dir = dir.rotateCw();
			}
		}

		assert Cell.isValidPath(cells);
		return pathFound;
	}

	@Override
	public void call(Unit unit) {
		updatePath(unit);
	}

}
