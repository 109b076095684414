/*
 * Shared collision rules for every unit kind. handleUnitMessage checks what the other unit is and
 * which components this unit carries. It applies at most one branch of the else-if chain, then
 * always calls handleSpecificCollision. Effects are queued, not sent: messages for this unit go
 * into messages, those for the other unit go into otherMessages, and rigid sets whether the two
 * block each other.
 */
package com.cm.digger.unit.handlers.collision.unit;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.BagPusher;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.BulletAware;
import com.cm.digger.unit.components.EmeraldCollector;
import com.cm.digger.unit.components.Freezable;
import com.cm.digger.unit.components.GoldCollector;
import com.cm.digger.unit.components.NapalmAware;
import com.cm.digger.unit.components.PowerUp;
import com.cm.digger.unit.components.PowerUpCollector;
import com.cm.digger.unit.events.EmeraldCollectedEvent;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.events.PowerUpCollectedEvent;
import com.cm.digger.unit.messages.ApplyPowerUpMessage;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.FreezeMessage;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public abstract class AbstractUnitCollisionHandler extends AbstractUnitMessageHandler<UnitCollisionMessage> {

    @Autowired
    public WorldApi worldApi;

    @Override
    public final void handleUnitMessage(Unit unit, UnitCollisionMessage unitCollisionMessage) {
        if (DiggerUnitHelper.isEmerald(unitCollisionMessage.otherUnit) && unit.getComponent(EmeraldCollector.class) != null) {
            EmeraldCollector emeraldCollector = unit.get(EmeraldCollector.class);
            emeraldCollector.count++;
            // Combo grows only when this emerald's cell is a sibling of the last one collected.
            // For example, emeralds taken in two neighbouring cells give combo 2, and a third one
            // far away resets it to 1. The first emerald, with lastCell null, also starts at 1.
            if (emeraldCollector.lastCell != null && emeraldCollector.lastCell.isSiblingFor(unitCollisionMessage.otherBounds.cell)) {
                emeraldCollector.combo++;
            } else {
                emeraldCollector.combo = 1;
            }
            emeraldCollector.lastCell = unitCollisionMessage.otherBounds.cell;
            EmeraldCollectedEvent emeraldCollectedEvent = unit.createEvent(EmeraldCollectedEvent.class);
            emeraldCollectedEvent.emeraldUnit = unitCollisionMessage.otherUnit;
            unit.fireEvent(emeraldCollectedEvent);
            unitCollisionMessage.otherMessages.add(unitCollisionMessage.otherUnit.createMessage
                    (DestroyMessage.class));
        } else if (DiggerUnitHelper.isGold(unitCollisionMessage.otherUnit) && unit.getComponent(GoldCollector
                .class) != null) {
            GoldCollector goldCollector1 = unit.get(GoldCollector.class);
            goldCollector1.count++;
            GoldCollectedEvent e1 = unit.createEvent(GoldCollectedEvent.class);
            e1.goldUnit = unitCollisionMessage.otherUnit;
            e1.collectorUnit = unit;
            unit.fireEvent(e1);
            // A second GoldCollectedEvent with the same fields is fired on the gold unit, so
            // listeners on either unit see the pickup.
            GoldCollectedEvent e2 = unit.createEvent(GoldCollectedEvent.class);
            e2.goldUnit = unitCollisionMessage.otherUnit;
            e2.collectorUnit = unit;
            e2.goldUnit.fireEvent(e2);
            unitCollisionMessage.otherMessages.add(unitCollisionMessage.otherUnit.createMessage
                    (DestroyMessage.class));
        } else if (DiggerUnitHelper.isPowerUp(unitCollisionMessage.otherUnit) && unit.getComponent(PowerUpCollector
                .class) != null) {
            ApplyPowerUpMessage applyPowerUpMessage = unit.createMessage(ApplyPowerUpMessage.class);
            applyPowerUpMessage.powerUpUnit = unitCollisionMessage.otherUnit;
            // Applying the power-up is left to this unit's own ApplyPowerUpMessage, which carries
            // the power-up unit.
            unitCollisionMessage.messages.add(applyPowerUpMessage);

            PowerUpCollectedEvent e1 = unit.createEvent(PowerUpCollectedEvent.class);
            e1.unit = unitCollisionMessage.otherUnit;
            e1.powerUp = unitCollisionMessage.otherUnit.get(PowerUp.class);
            unit.fireEvent(e1);

            PowerUpCollectedEvent e2 = unitCollisionMessage.otherUnit.createEvent(PowerUpCollectedEvent.class);
            e2.unit = unit;
            e2.powerUp = unitCollisionMessage.otherUnit.get(PowerUp.class);
            unitCollisionMessage.otherUnit.fireEvent(e2);


            unitCollisionMessage.otherMessages.add(unitCollisionMessage.otherUnit.createMessage
                    (DestroyMessage.class));
        } else if (DiggerUnitHelper.isBag(unitCollisionMessage.otherUnit) && unit.getComponent(BagPusher.class) != null) {
            // A bag blocks a unit that can push it. BagUnitCollisionHandler moves the bag on the
            // bag's side.
            unitCollisionMessage.rigid.setValue(true);
        } else if (DiggerUnitHelper.isBullet(unitCollisionMessage.otherUnit) && unit.containsComponent
                (BulletAware.class)) {
            Bullet bullet = unitCollisionMessage.otherUnit.get(Bullet.class);
            // A bullet does no harm to the unit that fired it or to another bullet. In those cases
            // the pair is made non-rigid so they pass through each other.
            if (bullet.shooterRef != unit.getRef() && !DiggerUnitHelper.isBullet(unit)) {
                switch (bullet.bulletType) {
                    case FREEZING:
                        Freezable freezable = unit.getComponent(Freezable.class);
                        if (freezable != null) {
                            unitCollisionMessage.messages.add(unit.createMessage(FreezeMessage.class));
                        }
                        break;
                    // An explosive bullet does no direct harm here. BulletDestroyHandler adds a
                    // napalm group when the bullet itself is destroyed.
                    case EXPLOSIVE:
                        break;
                    default:
                        unitCollisionMessage.messages.add(DiggerUnitHelper.createDestroy(unit, unitCollisionMessage
                                .otherUnit));
                }
            } else {
                unitCollisionMessage.rigid.setValue(false);
            }
        } else if (DiggerUnitHelper.isNapalm(unitCollisionMessage.otherUnit) && unit.containsComponent(NapalmAware
                .class)) {
            unitCollisionMessage.messages.add(DiggerUnitHelper.createDestroy(unit, unitCollisionMessage.otherUnit));
        }
        // This call runs whichever branch matched, including when none did.
        handleSpecificCollision(unit, unitCollisionMessage);
    }

    protected abstract void handleSpecificCollision(Unit unit, UnitCollisionMessage unitCollisionMessage);
}
