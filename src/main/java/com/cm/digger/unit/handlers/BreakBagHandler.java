/*
 * Handles a bag breaking after a fall: it adds a unit for the bag's content at the bag's cell
 * through WorldApi, then stops the bag and destroys it.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.messages.BreakBagMessage;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.StopMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

/**
 * Breaks the bag, drops its content and sends {@link DestroyMessage}
 */
public class BreakBagHandler extends AbstractUnitMessageHandler<BreakBagMessage> {

    @Autowired public WorldApi worldApi;

    public BreakBagHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, BreakBagMessage msg) {
        Bag bag = unit.get(Bag.class);
        // Only a falling bag may break; CellCenterBagHandler sends this message only from its
        // falling branch.
        assert bag.falling;

        // A gold bag yields a "gold" unit; otherwise the power-up type's unit id is used, and a
        // null id adds no unit.
        String createUnitId = bag.gold ?
                "gold" :
                bag.powerUpType.unitId;

        if (createUnitId != null)
            worldApi.addUnit(createUnitId, unit.get(Bounds.class).cell);

        unit.sendMessage(StopMessage.class);
        unit.sendMessage(DestroyMessage.class);
    }

}
