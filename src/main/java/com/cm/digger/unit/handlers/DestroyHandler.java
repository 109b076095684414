package com.cm.digger.unit.handlers;

import com.cm.digger.DiggerDebugSettings;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

/**
 * Handles death and translates it to event.
 */
public class DestroyHandler extends AbstractUnitMessageHandler<DestroyMessage> {

    @Preferences public DiggerDebugSettings debugSettings;

    public DestroyHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, DestroyMessage msg) {
        // do not destroy digger if he is supposed to be immortal
        if (debugSettings.diggerImmortal && DiggerUnitHelper.isDigger(unit))
            return;

        // remove() runs only if the ref is unchanged after the event, so a unit a listener already
        // removed is not removed twice.
        int unitRef = unit.getRef();
        // fire with reason
        DestroyEvent e = unit.createEvent(DestroyEvent.class);

        e.reason = msg.reason;
        e.unitRef = msg.unitRef;
        e.otherUnitId = msg.otherUnitId;
        e.otherUnitRef = msg.otherUnitRef;

        unit.fireEvent(e);

        if (unit.getRef() == unitRef)
            // remove unless already removed
            unit.remove();
    }

}
