/*
 * Keeps one speed modifier per type in a Move component's list: a ChangeSpeedMessage updates the
 * entry of that type or takes a new one from the pool, sets its multiplier, and schedules its
 * timed removal and an earlier expiry notice. Each change fires a MoveSpeedModifierUpdateEvent,
 * then recomputes Move.speedMultiplier as the product of all multipliers and rebuilds the per-type
 * flags. The two callbacks run later from the unit's scheduler: one fires the expiry notice, the
 * other removes the modifier and returns it to the pool.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.MoveSpeedModifierExpirationEvent;
import com.cm.digger.unit.events.MoveSpeedModifierUpdateEvent;
import com.cm.digger.unit.messages.ChangeSpeedMessage;

import java.util.Arrays;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.pool.Pool;

/**
 * Adds speed modifier to {@link Move}
 */
public class ChangeSpeedHandler extends AbstractUnitMessageHandler<ChangeSpeedMessage> {

    /**
     * Source of SpeedModifier records; removed modifiers are put back here.
     */
    @Autowired public Pool<Move.SpeedModifier> speedModifierPool;

    Callable.CP<Move.SpeedModifier> speedModifierRemover = new Callable.CP<Move.SpeedModifier>() {
        @Override
        public void call(Move.SpeedModifier speedModifier) {
            removeExpiredModifier(speedModifier);
        }

        // Runs when a timeout ends: the modifier leaves the list, goes back to the pool, is
        // reported with removed true, and the multiplier is recomputed without it.
        public void removeExpiredModifier(Move.SpeedModifier speedModifier) {
            Move move = speedModifier.unit.getComponent(Move.class);
            assert move.speedModifiers.contains(speedModifier);
            move.speedModifiers.remove(speedModifier);
            speedModifierPool.put(speedModifier);
            fireSpeedModifierUpdate(speedModifier.unit, move, speedModifier, true);
            recomputeSpeedMultiplier(speedModifier.unit, move);
        }
    };

    Callable.CP<Move.SpeedModifier> speedModifierExpirationNotifier = new Callable.CP<Move.SpeedModifier>() {
        @Override
        public void call(Move.SpeedModifier speedModifier) {
            notifyExpiration(speedModifier);
        }

        public void notifyExpiration(Move.SpeedModifier speedModifier) {
            Move move = speedModifier.unit.getComponent(Move.class);
            assert move.speedModifiers.contains(speedModifier);
            // Marks this type as expiring; recomputeSpeedMultiplier clears these flags whenever
            // the modifier set changes.
            move.speedModifierExpiringTypeFlags[speedModifier.type.ordinal()] = true;
            MoveSpeedModifierExpirationEvent evt = speedModifier.unit.createEvent(MoveSpeedModifierExpirationEvent.class);
            evt.move = move;
            evt.speedModifier = speedModifier;
            speedModifier.unit.fireEvent(evt);
        }
    };

    public ChangeSpeedHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, ChangeSpeedMessage msg) {
        Move move = unit.getComponent(Move.class);
        // check if record exists
        Move.SpeedModifier modifier = null;
        // Searches for an entry of the same type, so repeated messages of one type reuse a single
        // record.
        for (int i = move.speedModifiers.size() - 1; i >= 0; i --) {
            Move.SpeedModifier m = move.speedModifiers.get(i);
            if (m.type == msg.type) {
                modifier = m;
                break;
            }
        }
        // new record
        if (modifier == null) {
            modifier = speedModifierPool.get();
            modifier.unit = unit;
            modifier.type = msg.type;
            move.speedModifiers.add(modifier);
        }
        // existing record
        else {
            // cancel existing tasks
            if (modifier.expirationTask != null) {
                unit.cancelTask(modifier.expirationTask);
                modifier.expirationTask = null;
            }
            if (modifier.expirationNotificationTask != null) {
                unit.cancelTask(modifier.expirationNotificationTask);
                modifier.expirationNotificationTask = null;
            }
        }
        // The new multiplier replaces, not multiplies, the previous value for this type.
        modifier.multiplier = msg.multiplier;

        // A timeout of zero or less schedules no removal, so the modifier stays until changed.
        if (msg.timeout > 0)
            modifier.expirationTask = unit.scheduleAfter(speedModifierRemover, modifier, msg.timeout);

        // The notice runs expirationNotification before the timeout ends, e.g. timeout 5 and
        // notification 1 notify after 4.
        if (msg.expirationNotification > 0)
            modifier.expirationNotificationTask =
                    unit.scheduleAfter(speedModifierExpirationNotifier, modifier, msg.timeout - msg.expirationNotification);

        fireSpeedModifierUpdate(unit, move, modifier, false);
        recomputeSpeedMultiplier(unit, move);
    }

    private void fireSpeedModifierUpdate(Unit unit, Move move, Move.SpeedModifier speedModifier, boolean removed) {
        MoveSpeedModifierUpdateEvent evt = unit.createEvent(MoveSpeedModifierUpdateEvent.class);
        evt.move = move;
        evt.speedModifier = speedModifier;
        evt.removed = removed;
        unit.fireEvent(evt);
    }

    /**
     * Rebuilds from scratch: multiplier starts at 1 and each modifier multiplies in, e.g. 0.5 and
     * 2 give 1.0, and an empty list gives 1. Expiring flags are cleared too, so a refreshed or
     * removed modifier loses its expiring mark.
     */
    private void recomputeSpeedMultiplier(Unit unit, Move move) {
        Arrays.fill(move.speedModifierTypeFlags, false);
        Arrays.fill(move.speedModifierExpiringTypeFlags, false);
        move.speedMultiplier = 1;
        for (int i = move.speedModifiers.size() - 1; i >= 0; --i) {
            Move.SpeedModifier modifier = move.speedModifiers.get(i);
            move.speedMultiplier *= modifier.multiplier;
            // A modifier without a type still counts in the product but sets no flag.
            if (modifier.type != null)
                move.speedModifierTypeFlags[modifier.type.ordinal()] = true;
        }
        unit.fireNotificationEvent(DN.MOVE_SPEED_MULTIPLIER_CHANGED);
    }
}
