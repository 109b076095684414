/*
 * Decides when a bullet is destroyed by what it hits, after the shared rules have run.
 */
package com.cm.digger.unit.handlers.collision.unit;

import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

public class BulletUnitCollisionHandler extends AbstractUnitCollisionHandler {
    @Override
    protected void handleSpecificCollision(Unit unit, UnitCollisionMessage unitCollisionMessage) {
        Bullet bullet = unit.get(Bullet.class);
        // The bullet is destroyed unless the other unit is an emerald, gold, a power-up, napalm, a
        // napalm group, or its own shooter. A piercing bullet also passes monsters and bullets,
        // and a magic bullet passes bags. Two bullets pass each other when either one is magic.
        // The other unit's Bullet component is read only after isBullet succeeds, because && stops
        // at the first false term.
        if (!DiggerUnitHelper.isEmerald(unitCollisionMessage.otherUnit) &&
                !DiggerUnitHelper.isGold(unitCollisionMessage.otherUnit) &&
                !DiggerUnitHelper.isPowerUp(unitCollisionMessage.otherUnit) &&
                !DiggerUnitHelper.isNapalm(unitCollisionMessage.otherUnit) &&
                !DiggerUnitHelper.isNapalmGroup(unitCollisionMessage.otherUnit) &&
                bullet.shooterRef != unitCollisionMessage.otherUnit.getRef() &&
                !(BulletType.PIERCING == bullet.bulletType &&
                        (DiggerUnitHelper.isMonster(unitCollisionMessage.otherUnit) ||
                                DiggerUnitHelper.isBullet(unitCollisionMessage.otherUnit))) &&
                !(DiggerUnitHelper.isBullet(unitCollisionMessage.otherUnit) &&
                        (BulletType.MAGIC == bullet.bulletType ||
                                BulletType.MAGIC == unitCollisionMessage.otherUnit.get(Bullet.class).bulletType)) &&
                !(BulletType.MAGIC == bullet.bulletType && DiggerUnitHelper.isBag(unitCollisionMessage.otherUnit))) {
            unitCollisionMessage.messages.add(DiggerUnitHelper.createDestroy(unit, unitCollisionMessage.otherUnit));
        }
    }
}
