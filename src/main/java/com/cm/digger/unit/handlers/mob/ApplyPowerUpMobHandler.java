/*
 * Accepts power-up messages for mob units and leaves the unit unchanged, so a power-up has no
 * effect on a mob.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.unit.messages.ApplyPowerUpMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class ApplyPowerUpMobHandler extends AbstractUnitMessageHandler<ApplyPowerUpMessage> {

	@Override
	public void handleUnitMessage(Unit unit, ApplyPowerUpMessage message) {

	}

}
