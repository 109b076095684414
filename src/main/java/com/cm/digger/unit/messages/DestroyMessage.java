/*
 * Tells a unit it is destroyed, with a reason and the other unit's id and refs; reset clears these
 * and sets both refs to -1.
 */
package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class DestroyMessage extends AbstractUnitMessage {
	
	public Reason reason;
	
	public String otherUnitId;
	public int otherUnitRef;
	public int unitRef;

	@Override
	public void reset() {
		super.reset();
		
		reason = null;
		otherUnitId = null;
		unitRef = otherUnitRef = -1;
	}

	public enum Reason {
		DESTROYED_BY_OTHER_UNIT,
		DESTROYED_BY_COLLISION_WITH_GROUND
	}


}
