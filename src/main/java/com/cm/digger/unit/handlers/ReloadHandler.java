/*
 * Handles a reload message for a unit with a Shooter. An uncharged shooter becomes charged and
 * announces the change, while an already charged one fires a score-changed event instead.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.ShooterChargedScoreChangedEvent;
import com.cm.digger.unit.messages.ReloadMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class ReloadHandler extends AbstractUnitMessageHandler<ReloadMessage> {

    @Override
    public void handleUnitMessage(Unit unit, ReloadMessage message) {
        Shooter shooter = unit.get(Shooter.class);
        if (!shooter.charged) {
            shooter.charged = true;
            unit.fireNotificationEvent(DN.SHOOTER_CHARGED_CHANGED);
            // Pending reload messages are dropped once charged, so a queued duplicate cannot
            // arrive later and take the score branch.
            unit.removeScheduledMessages(ReloadMessage.class);
        }
        else {
            ShooterChargedScoreChangedEvent event = unit.createEvent(ShooterChargedScoreChangedEvent.class);
            event.shooter = shooter;
            unit.fireEvent(event);
        }
    }
}
