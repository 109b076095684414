/*
 * When a nitrogen cloud reaches a cell center it posts its own DestroyMessage and posts a
 * FreezeMessage to each freezable unit whose Bounds lie within freezeRadius of that cell;
 * FreezeHandler turns each into a timed speed modifier.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Freezable;
import com.cm.digger.unit.components.Nitrogen;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.FreezeMessage;

import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

/**
 * Freezes all freezable units in radius
 */
public class CellCenterNitrogenHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

    @Autowired public WorldApi worldApi;

    public CellCenterNitrogenHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, CellCenterMessage msg) {
        Nitrogen nitrogen = unit.get(Nitrogen.class);
        // nitrogen cloud breaks itself
        unit.postMessage(DestroyMessage.class);
        // freeze units in radius
        List<Unit> freezableUnits = worldApi.getUnitManager().getUnits(Freezable.class);
        // go from end
        for (int i = freezableUnits.size() - 1; i >= 0; i--) {
            Unit freezableUnit = freezableUnits.get(i);
            Bounds bounds = freezableUnit.getComponent(Bounds.class);
            // Units without Bounds are skipped; distance is measured from the unit's Bounds to the
            // cell's x and y, and a distance equal to the radius still freezes.
            if (bounds != null && bounds.getDistanceTo(msg.cell.x, msg.cell.y) <= nitrogen.freezeRadius)
                freezableUnit.postMessage(FreezeMessage.class);
        }
    }

}
