/*
 * Destroys the digger when it meets a monster, unless the digger is angry or that monster is
 * frozen. The destroy goes into this unit's own message list.
 */
package com.cm.digger.unit.handlers.collision.unit;

import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

public class DiggerUnitCollisionHandler extends AbstractUnitCollisionHandler {

    @Override
    protected void handleSpecificCollision(Unit unit, UnitCollisionMessage unitCollisionMessage) {
        if (DiggerUnitHelper.isMonster(unitCollisionMessage.otherUnit)) {
            Digger digger = unit.get(Digger.class);
            // The mirror case, where a monster is destroyed by an angry digger, is in
            // MobUnitCollisionHandler.
            if (!digger.angry && !DiggerUnitHelper.isFrozen(unitCollisionMessage.otherUnit)) {
                unitCollisionMessage.messages.add(DiggerUnitHelper.createDestroy(unit, unitCollisionMessage.otherUnit));
            }
        }
    }
}
