/*
 * Holds a speed multiplier, a timeout, a modifier type and an expiration value; reset sets the
 * numbers to zero and the type to null.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.unit.components.Move;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class ChangeSpeedMessage extends AbstractUnitMessage {
	
	public float multiplier = 0;
	public float timeout = 0;
	public Move.SpeedModifierType type;
	public float expirationNotification;
	
	@Override
	public void reset() {
		super.reset();
		multiplier = 0;
		timeout = 0;
		type = null;
		expirationNotification = 0;
	}

}
