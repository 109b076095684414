/*
 * Event pairing a collected gold unit with the unit that collected it; reset clears both
 * references.
 */
package com.cm.digger.unit.events;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class GoldCollectedEvent extends AbstractUnitEvent {
    public Unit goldUnit;
    public Unit collectorUnit;

    @Override
    public void reset() {
        super.reset();
        goldUnit = null;
        collectorUnit = null;
    }
}
