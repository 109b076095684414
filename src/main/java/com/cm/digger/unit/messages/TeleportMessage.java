/*
 * Carries the target cell of a teleport; reset clears it to null.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.model.world.Cell;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class TeleportMessage extends AbstractUnitMessage {

	public Cell cell;
	
	@Override
	public void reset() {
		super.reset();
		cell = null;
	}
	
}
