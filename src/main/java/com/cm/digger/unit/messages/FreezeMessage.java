package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Message sent to unit, to freeze it.
 *
 */
public class FreezeMessage extends AbstractUnitMessage {
	
}
