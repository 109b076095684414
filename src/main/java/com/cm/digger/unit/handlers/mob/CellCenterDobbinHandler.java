/*
 * Makes a non-hobbin mob fire at the digger. At each cell centre, if its Shooter is charged and
 * WorldApi reports the digger on its sight line, a ShootMessage is sent.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.ShootMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class CellCenterDobbinHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void handleUnitMessage(Unit unit, CellCenterMessage message) {
		if (!unit.get(Mob.class).hobbin) {
			if (unit.get(Shooter.class).charged) {
				if (worldApi.isDiggerOnSightLine(unit)) {
					unit.sendMessage(ShootMessage.class);
				}
			}
		}
	}

}
