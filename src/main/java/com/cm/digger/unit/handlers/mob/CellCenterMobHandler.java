/*
 * Runs at each cell centre a mob reaches. It requests a new path when one is needed, lowers the
 * speed to turnSpeed while a turn is pending, and restores defaultSpeed afterwards.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class CellCenterMobHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

	@Override
	public void handleUnitMessage(Unit unit, CellCenterMessage message) {
		Mob mob = unit.get(Mob.class);
		Move move = unit.get(Move.class);
		Path path = unit.get(Path.class);

		// A replan happens while digging, when the path has run out, or at a furcation, and never
		// while pathUpdateDisabled is set.
		if (!mob.pathUpdateDisabled && (move.dig || path.cells.isEmpty() || message.cell.furcation)) {
			unit.sendMessage(UpdatePathMessage.class);
		}

		if (move.requestedDir != null && move.dir != null && move.requestedDir != move.dir) {
			move.speed = mob.turnSpeed;
			mob.turnSpeedSet = true;
		}
		else if (mob.turnSpeedSet) {
			mob.turnSpeedSet = false;
			move.speed = mob.defaultSpeed;
		}
	}

}
