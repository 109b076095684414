/*
 * Event carrying an emerald unit that was collected; reset drops that unit reference.
 */
package com.cm.digger.unit.events;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class EmeraldCollectedEvent extends AbstractUnitEvent {
    public Unit emeraldUnit;

    @Override
    public void reset() {
        super.reset();
        emeraldUnit = null;
    }
}
