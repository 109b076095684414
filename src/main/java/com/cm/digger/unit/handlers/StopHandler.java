/*
 * Handles a stop message by setting the stop flag on the unit's Move component; acting on that
 * flag is left to whatever reads Move.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.StopMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class StopHandler  extends AbstractUnitMessageHandler<StopMessage> {

    @Override
    public void handleUnitMessage(Unit unit, StopMessage message) {
        unit.get(Move.class).stop = true;
    }
}
