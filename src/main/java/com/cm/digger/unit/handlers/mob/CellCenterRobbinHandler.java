/*
 * Starts a robbin's charge at the digger: a READY, non-hobbin robbin at a cell centre with the
 * digger on its sight line is sent a RobbinAccelerateMessage.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.RobbinAccelerateMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class CellCenterRobbinHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void handleUnitMessage(Unit unit, CellCenterMessage message) {
		if (unit.get(Robbin.class).status == Robbin.Status.READY && !unit.get(Mob.class).hobbin) {
			if (worldApi.isDiggerOnSightLine(unit)) {
				unit.sendMessage(RobbinAccelerateMessage.class);
			}
		}
	}

}
