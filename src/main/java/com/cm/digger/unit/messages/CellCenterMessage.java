/*
 * Reports a cell to the unit; assertState requires the cell to be set and its x and y to equal the
 * unit's Bounds x and y.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.model.world.Cell;
import com.cm.digger.unit.components.Bounds;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class CellCenterMessage extends AbstractUnitMessage {
	
	public Cell cell;

	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	public void assertState(Unit u) {
		super.assertState(u);
		assert cell != null;
		assert cell.x == u.get(Bounds.class).x;
		assert cell.y == u.get(Bounds.class).y;
	}
}
