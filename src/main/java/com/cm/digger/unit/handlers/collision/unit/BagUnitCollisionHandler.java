/*
 * Collision rules for a bag unit, run after the shared rules. A falling bag destroys a unit whose
 * y is greater than the bag's, unless that unit is ephemeral or napalm. A resting bag blocks a
 * BagPusher and takes on the pusher's horizontal direction. It also delays its fall while the
 * pusher moves N.
 */
package com.cm.digger.unit.handlers.collision.unit;

import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.BagPusher;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

public class BagUnitCollisionHandler extends AbstractUnitCollisionHandler {
    @Override
    protected void handleSpecificCollision(Unit unit, UnitCollisionMessage unitCollisionMessage) {
        Bag bag = unit.get(Bag.class);
        if (bag.falling) {
            if (!unitCollisionMessage.otherBounds.ephemeral && !DiggerUnitHelper.isNapalm(unitCollisionMessage
                    .otherUnit) && unitCollisionMessage.otherBounds.y > unitCollisionMessage.bounds.y) {
                unitCollisionMessage.otherMessages.add(DiggerUnitHelper.createDestroy(unitCollisionMessage.otherUnit,
                        unit));
            }
        } else {
            if (unitCollisionMessage.otherUnit.containsComponent(BagPusher.class)) {
                unitCollisionMessage.rigid.setValue(true);
                // The moves carried on the collision message take precedence. Each one falls back
                // to the unit's Move component when the message has none.
                Move move = unitCollisionMessage.move == null ? unit.get(Move.class) : unitCollisionMessage.move;
                Move otherMove = unitCollisionMessage.otherMove == null ? unitCollisionMessage.otherUnit.get(Move.class) : unitCollisionMessage.otherMove;
                if (otherMove.dir != null && otherMove.dir.isHorz()) {
                    if (otherMove.dir != move.dir) {
                        unit.postMessage(MoveMessage.class).dir = otherMove.dir;
                    }
                }
                if (bag.jittering && otherMove.dir == Dir.N) {
                    // Each such contact moves the fall start to now plus jitterTime. For example,
                    // time 10 with jitterTime 0.5 gives 10.5, so repeated pushes keep putting the
                    // fall off.
                    bag.fallBeginTime = unit.getTime() + bag.jitterTime;
                }
            }
        }
    }
}
