/*
 * Describes a collision between the unit and otherUnit. It carries each side's Bounds and Move, a
 * rigid holder and a message list per side. reset nulls every field. assertState requires both
 * units and both bounds to be set, with each bounds being that unit's own Bounds component.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;

import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;
import lorvario.util.lang.value.Holder;

public class UnitCollisionMessage extends AbstractUnitMessage {

	public Bounds bounds;
	public Move move;
	public Unit otherUnit;
	public Bounds otherBounds;
	public Move otherMove;
	public Holder<Boolean> rigid;
	
	public List<UnitMessage> messages;
	public List<UnitMessage> otherMessages;
	
	@Override
	public void reset() {
		super.reset();
		bounds = null;
		move = null;
		otherUnit = null;
		otherBounds = null;
		otherMove = null;
		rigid = null;
		messages = null;
		otherMessages = null;
	}
	
	@Override
	public void assertState(Unit u) {
		super.assertState(u);
		assert bounds != null;
		assert otherUnit != null;
		assert otherBounds != null;
		assert u.get(Bounds.class) == bounds;
		assert otherUnit.get(Bounds.class) == otherBounds;
		// Either Move may be null, but not both.
		assert move != null || otherMove != null;
	}
}
