/*
 * Event that ChangeSpeedHandler fires when a speed modifier nears its timeout, naming the Move
 * component and the modifier; reset clears both.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.components.Move;

import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class MoveSpeedModifierExpirationEvent extends AbstractUnitEvent {
    public Move move;
    public Move.SpeedModifier speedModifier;

    @Override
    public void reset() {
        super.reset();
        move = null;
        speedModifier = null;
    }
}
