/*
 * Event carrying a Shooter whose charged score changed; reset clears it, and assertState also
 * checks, when assertions are enabled, that a shooter is set.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.components.Shooter;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class ShooterChargedScoreChangedEvent extends AbstractUnitEvent {
    public Shooter shooter;

    @Override
    public void reset() {
        super.reset();
        shooter = null;
    }

    @Override public void assertState(Unit unit) {
        super.assertState(unit);
        assert shooter != null;
    }
}
