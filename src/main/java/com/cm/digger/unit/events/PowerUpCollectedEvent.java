/*
 * Event pairing the unit that picked something up with that PowerUp component; reset clears both
 * references so the event holds neither.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.components.PowerUp;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

/**
 * Event notifies about unit collected powerUp
 */
public class PowerUpCollectedEvent extends AbstractUnitEvent {
    public Unit unit;
    public PowerUp powerUp;

    @Override
    public void reset() {
        super.reset();
        unit = null;
        powerUp = null;
    }
}
