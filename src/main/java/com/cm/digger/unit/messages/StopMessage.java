package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Commands unit to stop.
 *
 */
public class StopMessage extends AbstractUnitMessage {

}
