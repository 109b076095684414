package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Commands unit to reload.
 *
 */
public class ReloadMessage extends AbstractUnitMessage {

}
