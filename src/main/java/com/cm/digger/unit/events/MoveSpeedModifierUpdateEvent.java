/*
 * Event that ChangeSpeedHandler fires whenever a speed modifier is set or removed; removed is true
 * only after a timed-out modifier has left the list.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.components.Move;

import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class MoveSpeedModifierUpdateEvent extends AbstractUnitEvent {
    public Move move;
    public Move.SpeedModifier speedModifier;
    public boolean removed = false;

    @Override
    public void reset() {
        super.reset();
        move = null;
        speedModifier = null;
        removed = false;
    }
}
