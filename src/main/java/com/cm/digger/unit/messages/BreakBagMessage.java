package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Commands bag to break.
 *
 */
public class BreakBagMessage extends AbstractUnitMessage {
	
}
