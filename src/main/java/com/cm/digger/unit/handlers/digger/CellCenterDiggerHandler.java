/*
 * Clears the emerald collector's remembered cell once the unit reaches the centre of a different
 * cell; units for which getComponent returns no collector are skipped.
 */
package com.cm.digger.unit.handlers.digger;

import com.cm.digger.unit.components.EmeraldCollector;
import com.cm.digger.unit.messages.CellCenterMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class CellCenterDiggerHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

	@Override
	public void handleUnitMessage(Unit unit, CellCenterMessage message) {
		EmeraldCollector col = unit.getComponent(EmeraldCollector.class);
		if (col != null && col.lastCell != message.cell) {
			col.lastCell = null;
		}
	}

}
