/*
 * Turns a FreezeMessage into a FREEZE ChangeSpeedMessage built from the unit's Freezable settings,
 * so freezing is a timed speed multiplier kept by ChangeSpeedHandler, and a repeated freeze
 * refreshes the single FREEZE modifier.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.unit.components.Freezable;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.ChangeSpeedMessage;
import com.cm.digger.unit.messages.FreezeMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

/**
 * Freezes unit
 */
public class FreezeHandler extends AbstractUnitMessageHandler<FreezeMessage> {

    public FreezeHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, FreezeMessage msg) {
        Freezable freezable = unit.get(Freezable.class);
        ChangeSpeedMessage changeSpeedMessage = unit.createMessage(ChangeSpeedMessage.class);
        changeSpeedMessage.multiplier = freezable.speedMultiplier;
        changeSpeedMessage.timeout = freezable.time;
        changeSpeedMessage.type = Move.SpeedModifierType.FREEZE;
        unit.postMessage(changeSpeedMessage);
    }

}
