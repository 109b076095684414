/*
 * Carries the immaterial flag to set; reset returns it to false.
 */
package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class SetImmaterialMessage extends AbstractUnitMessage {
	
	public boolean immaterial;

	@Override
	public void reset() {
		super.reset();
		immaterial = false;
	}
}
