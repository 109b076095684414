/*
 * Applies a message's immaterial flag to the unit's Move component, and excavates the cells under
 * its Bounds when the unit turns material again. It then cancels scheduled messages of the same
 * type and fires a notification.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.SetImmaterialMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class SetImmaterialHandler extends AbstractUnitMessageHandler<SetImmaterialMessage> {

    @Autowired
    public WorldApi worldApi;

    @Override
    public void handleUnitMessage(Unit unit, SetImmaterialMessage message) {
        Move move = unit.get(Move.class);
        move.immaterial = message.immaterial;
        if (!move.immaterial) {
            worldApi.excavateCells(unit.get(Bounds.class));
        }
        // Removing pending messages of this class means a newer message cancels any toggle
        // scheduled earlier.
        unit.removeScheduledMessages(message.getClass());
        unit.fireNotificationEvent(DN.DIGGER_IMMATERIAL_CHANGED);
    }
}
