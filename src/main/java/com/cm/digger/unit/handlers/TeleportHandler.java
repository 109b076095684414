/*
 * Runs a teleport cycle for units with a Teleportable component. A message moves READY to
 * TELEPORTING, teleportTime later moves it to CHARGING, and chargeTime after that moves it back to
 * READY. While teleporting, the unit has neither Bounds nor MoveControllerInt; its rectangle is
 * kept in teleportable.rect and restored at the target cell when the first scheduled callable
 * runs. Every status change goes through setStatus, which fires a notification.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.controllers.MoveControllerInt;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.SetPathMessage;
import com.cm.digger.unit.messages.TeleportMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class TeleportHandler  extends AbstractUnitMessageHandler<TeleportMessage> {

    @Autowired
    public WorldApi worldApi;

    private Callable.CP<Unit> teleportEndCallable = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            onTeleportEnd(unit);
        }

        void onTeleportEnd(Unit unit) {
            // A unit that is no longer managed when the delay ends is left untouched and never
            // enters CHARGING.
            if (unit.managed()) {
                Teleportable teleportable = unit.get(Teleportable.class);
                assert teleportable.status == Teleportable.Status.TELEPORTING;
                assert teleportable.cellFrom != null;
                assert teleportable.cellTo != null;
                // add bounds component
                Bounds bounds = unit.addComponent(Bounds.class);
                // Size comes from the saved rect and position from the target cell, before the
                // bounds are passed to worldApi.initBounds.
                bounds.readFrom(teleportable.rect);
                bounds.x = teleportable.cellTo.x;
                bounds.y = teleportable.cellTo.y;
                worldApi.initBounds(unit, bounds);
                teleportable.cellFrom = null;
                teleportable.cellTo = null;
                unit.addController(MoveControllerInt.class);
                // charging
                setStatus(unit, teleportable, Teleportable.Status.CHARGING);
                // Charging starts only here, so READY is reached again only after a completed
                // teleport.
                unit.scheduleAfter(chargeEndCallable, teleportable.chargeTime);
            }
        }
    };

    private Callable.CP<Unit> chargeEndCallable = new Callable.CP<Unit>() {
        @Override
        public void call(Unit unit) {
            onChargeEnd(unit);
        }

        void onChargeEnd(Unit unit) {
            Teleportable teleportable = unit.get(Teleportable.class);
            assert teleportable.status == Teleportable.Status.CHARGING;
            setStatus(unit, teleportable, Teleportable.Status.READY);
        }
    };


    @Override
    public void handleUnitMessage(Unit unit, TeleportMessage message) {
        Teleportable teleportable = unit.get(Teleportable.class);
        // Messages arriving in any other status are ignored, so a unit cannot teleport again until
        // charging has finished.
        if (teleportable.status == Teleportable.Status.READY) {
            Bounds bounds = unit.get(Bounds.class);
            teleportable.cellFrom = bounds.cell;
            teleportable.cellTo = message.cell;
            setStatus(unit, teleportable, Teleportable.Status.TELEPORTING);
            // The bounds are saved into rect before removal, because the restored component is
            // rebuilt from it.
            bounds.writeTo(teleportable.rect);
            unit.removeComponent(bounds);
            unit.removeController(MoveControllerInt.class);

            // clear path if the unit handles paths
            if (unit.containsHandler(SetPathMessage.class)) {
                unit.sendMessage(SetPathMessage.class);
            }

            unit.scheduleAfter(teleportEndCallable, teleportable.teleportTime);
        }
    }

    private void setStatus(Unit unit, Teleportable teleportable, Teleportable.Status newStatus) {
        // Each transition must really change the status, matching the fixed order READY,
        // TELEPORTING, CHARGING, READY.
        assert teleportable.status != newStatus;
        teleportable.status = newStatus;
        unit.fireNotificationEvent(DN.TELEPORTABLE_STATUS_CHANGED);
    }
}
