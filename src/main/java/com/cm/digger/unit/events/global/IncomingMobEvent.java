/*
 * Unit-manager event announcing a mob of a given type at a cell, to appear after a delay; reset
 * clears the type and cell and zeroes the delay.
 */
package com.cm.digger.unit.events.global;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.MobType;

import lorvario.common.gdx.unit.impl.AbstractUnitManagerEvent;

/**
 * Notifies about incoming mob
 */
public class IncomingMobEvent extends AbstractUnitManagerEvent {
    public MobType mobType;
    public Cell cell;
    /**
     * Delay before incoming mob should appear
     */
    public float delay;

    @Override
    public void reset() {
        super.reset();
        mobType = null;
        cell = null;
        delay = 0;
    }
}
