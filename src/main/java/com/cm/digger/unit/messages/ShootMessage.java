package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Commands unit to shoot.
 *
 */
public class ShootMessage extends AbstractUnitMessage {
	
}
