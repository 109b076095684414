/*
 * Event describing a mob, a delay and whether the mutation is a reverse one; reset clears the mob
 * and zeroes the delay.
 */
package com.cm.digger.unit.events;

import com.cm.digger.unit.components.Mob;

import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class MobIncomingMutationEvent extends AbstractUnitEvent {
    public Mob mob;
    public float delay;
    public boolean isReverseMutation;

    @Override
    public void reset() {
        super.reset();
        mob = null;
        delay = 0;
    }
}
