/*
 * Gives non-hobbin mobs a teleport. At the first cell centre it reaches, a mob starts charging,
 * and a scheduled callback marks it READY after chargeTime. While the mob is READY, reaching a
 * furcation cell posts a TeleportMessage toward the furcation cell closest to the digger, unless
 * none is found or the mob already stands on it.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.TeleportMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class CellCenterBobbinHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void handleUnitMessage(Unit unit, CellCenterMessage message) {
		if (!unit.get(Mob.class).hobbin) {
			Teleportable te = unit.get(Teleportable.class);
			// A null status means charging has not started yet; setting CHARGING here keeps later
			// cell centres from scheduling a second charge.
			if (te.status == null) {
				te.status = Teleportable.Status.CHARGING;
				unit.scheduleAfter(chargeEndCallable, te.chargeTime);
			}

			if (te.status == Teleportable.Status.READY && !unit.get(Mob.class).hobbin) {
				if (message.cell.furcation) {
					Cell targetCell = worldApi.findDiggerClosestFurcationCell();
					if (targetCell != null && targetCell != message.cell) {
						TeleportMessage teleportMsg = unit.createMessage(TeleportMessage.class);
						teleportMsg.cell = targetCell;
						unit.postMessage(teleportMsg);
					}
				}
			}
		}
	}

	/**
	 * Fires once chargeTime has passed; the assert expects the status to still be CHARGING when it
	 * runs.
	 */
	private Callable.CP<Unit> chargeEndCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			endCharging(unit);
		}

		public void endCharging(Unit unit) {
			Teleportable te = unit.get(Teleportable.class);
			assert te.status == Teleportable.Status.CHARGING;
			te.status = Teleportable.Status.READY;
		}

	};

}
