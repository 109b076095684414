/*
 * Event fired when a unit is destroyed, carrying the reason and the id and ref of another unit.
 * reset nulls the reason and id and sets both refs to -1.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.messages.DestroyMessage;

import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class DestroyEvent extends AbstractUnitEvent {
    public DestroyMessage.Reason reason;
    public String otherUnitId;
    public int unitRef;
    public int otherUnitRef;

    @Override
    public void reset() {
        super.reset();
        reason = null;
        otherUnitId = null;
        unitRef = -1;
        otherUnitRef = -1;
    }
}
