/*
 * Carries the anger flag to set; reset returns it to false.
 */
package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class SetAngryMessage extends AbstractUnitMessage {

	public boolean angry;
	
	@Override
	public void reset() {
		super.reset();
		angry = false;
	}
	
}
