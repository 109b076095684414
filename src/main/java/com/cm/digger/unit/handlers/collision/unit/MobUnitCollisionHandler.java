/*
 * Collision rules for a monster unit, run after the shared rules. Meeting an angry digger, or
 * meeting a digger while frozen, gets this monster destroyed. Two unfrozen monsters that touch on
 * consecutive frames raise anger and may switch the one further back to its turn speed. Bags raise
 * anger or are destroyed by a hobbin, and cherries are destroyed.
 */
package com.cm.digger.unit.handlers.collision.unit;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.handlers.collision.world.RobbinWorldCollisionHandler;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class MobUnitCollisionHandler extends AbstractUnitCollisionHandler {
    @Autowired
    public WorldApi worldApi;

    @Override
    protected void handleSpecificCollision(Unit unit, UnitCollisionMessage unitCollisionMessage) {
        assert DiggerUnitHelper.isMonster(unit);
        if (DiggerUnitHelper.isDigger(unitCollisionMessage.otherUnit)) {
            Digger digger = unitCollisionMessage.otherUnit.get(Digger.class);
            if (digger.angry || DiggerUnitHelper.isFrozen(unit)) {
                if (digger.angry) {
                    // angerModeMobs counts monsters lost while the digger is angry. A frozen
                    // monster meeting a calm digger is not counted.
                    digger.angerModeMobs++;
                }
                unitCollisionMessage.messages.add(DiggerUnitHelper.createDestroy(unit, unitCollisionMessage.otherUnit));
            }
        } else if (DiggerUnitHelper.isMonster(unitCollisionMessage.otherUnit)) {
            if (unitCollisionMessage.move.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE) ||
                    unitCollisionMessage.otherMove.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE)) {
                // frozen monsters are ignored
            } else {
                Mob mob = unit.get(Mob.class);
                // Only a contact that also happened on the previous frame counts, and the first
                // frame of contact just records the frame below. For example,
                // monsterCollisionLastFrame 41 at frame 42 passes, but 40 at frame 42 does not.
                if (mob.monsterCollisionLastFrame == unit.getFrame() - 1) {
                    if (!DiggerUnitHelper.isHobbin(unit)) {
                        worldApi.incrementAngerCounter(unit, mob, unit.getDt());
                    }
                    if (!mob.turnSpeedSet && unitCollisionMessage.move.dir != null && unitCollisionMessage.otherMove
                            .dir == unitCollisionMessage.move.dir) {
                        Dir dir = unitCollisionMessage.move.dir;
                        float offset = ((dir.isHorz() ? unitCollisionMessage.bounds.x : unitCollisionMessage
                                .bounds.y) - (dir.isHorz() ? unitCollisionMessage.otherBounds.x : unitCollisionMessage
                                .otherBounds.y));
                        float dv = dir.isHorz() ? dir.vx : dir.vy;
                        // offset is this monster's coordinate minus the other's, and a negative
                        // product with the velocity puts this one further back. For example, vx 1
                        // with x 3 against x 5 gives offset -2 and product -2, so turnSpeed is set
                        // once. At x 5 against x 3, the monster keeps its speed.
                        if (offset != 0 && dv * offset < 0) {
                            unit.get(Move.class).speed = mob.turnSpeed;
                            mob.turnSpeedSet = true;
                        }
                    }
                }
                mob.monsterCollisionLastFrame = unit.getFrame();
            }
        } else if (DiggerUnitHelper.isBag(unitCollisionMessage.otherUnit)) {
            if (unitCollisionMessage.otherUnit.get(Bag.class).falling || (!DiggerUnitHelper.isHobbin(unit) &&
                    !unit.get(Mob.class).hobbin)) {
                // Anger rises only when lastMoveFrame is older than the previous frame, so this
                // monster has been stuck for more than a frame.
                if (unitCollisionMessage.bounds.lastMoveFrame < unit.getFrame() - 1) {
                    Mob mob = unit.get(Mob.class);
                    worldApi.incrementAngerCounter(unit, mob, unit.getDt());
                }
                if (DiggerUnitHelper.isRobbin(unit)) {
                    Robbin robbin = unit.get(Robbin.class);
                    if (robbin.status == Robbin.Status.RUNNING) {
                        RobbinWorldCollisionHandler.enterRecovery(unit, robbin);
                    }
                }
            } else {
                // A hobbin, as seen by the helper or by the Mob flag, destroys a resting bag and
                // passes through it.
                unitCollisionMessage.otherMessages.add(DiggerUnitHelper.createDestroy(unitCollisionMessage.otherUnit,
                        unit));
                unitCollisionMessage.rigid.setValue(false);
            }
        } else if (DiggerUnitHelper.isCherry(unitCollisionMessage.otherUnit)) {
            // A cherry is destroyed by any monster and never blocks it.
            unitCollisionMessage.otherMessages.add(DiggerUnitHelper.createDestroy(unitCollisionMessage.otherUnit, unit));
            unitCollisionMessage.rigid.setValue(false);
        }
    }
}
