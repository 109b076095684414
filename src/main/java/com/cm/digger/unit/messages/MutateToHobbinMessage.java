package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Initiates mob hobbin mutation.
 * Does not mutate unit immediately.
 */
public class MutateToHobbinMessage extends AbstractUnitMessage {

	/**
	 * False asks for hobbin mode. True reverts to a normal mob.
	 */
	public boolean isReverseMutation = false;
	
	@Override
	public void reset() {
		super.reset();
		isReverseMutation = false;
	}
	
}
