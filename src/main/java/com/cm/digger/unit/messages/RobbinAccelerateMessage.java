package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Starts Robbin acceleration.
 *
 */
public class RobbinAccelerateMessage extends AbstractUnitMessage {

}
