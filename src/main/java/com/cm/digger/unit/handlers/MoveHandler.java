/*
 * Stores the direction a MoveMessage asks for in Move.requestedDir; it only records the request
 * and does not move the unit, and a null direction fails the assertion when assertions are on.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.MoveMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

/**
 * Handles movement command
 */
public class MoveHandler extends AbstractUnitMessageHandler<MoveMessage> {
    public MoveHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, MoveMessage msg) {
        assert msg.dir != null;
        final Move move = unit.getComponent(Move.class);
        move.requestedDir = msg.dir;
    }

}
