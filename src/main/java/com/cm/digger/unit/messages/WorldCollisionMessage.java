/*
 * Reports the unit's collision with the world, carrying its Bounds; reset clears the reference and
 * assertState requires it to be set.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.unit.components.Bounds;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;

public class WorldCollisionMessage extends AbstractUnitMessage {
    
    public Bounds bounds;
    
    @Override
    public void reset() {
        super.reset();
        bounds = null;
    }
    
    @Override
    public void assertState(Unit u) {
        super.assertState(u);
        assert bounds != null;
    }
}
