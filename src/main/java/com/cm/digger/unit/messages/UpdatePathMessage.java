package com.cm.digger.unit.messages;

import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

/**
 * Update mob/robbin follow path message.
 *
 */
public class UpdatePathMessage extends AbstractUnitMessage {

}
