/*
 * Decides what a bag does each time it reaches a cell center: a resting bag over an open cell
 * below starts jittering and is scheduled to fall, a pushed bag over an open cell tries to fall at
 * once, and a falling bag that lands either stops or breaks. The handler is also its own scheduled
 * callback, where call starts the fall once fallBeginTime is reached. setFallingState switches
 * Move between fall and push settings, and setOverlapsEmerald fires a notification only when the
 * emerald flag changes.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.BreakBagMessage;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

/**
 * Handles bag movement behavior when reaching cell center
 */
public class CellCenterBagHandler extends AbstractUnitMessageHandler<CellCenterMessage> implements Callable.CP<Unit> {

    @Autowired public WorldApi worldApi;

    public CellCenterBagHandler() {
    }

    @Override public void handleUnitMessage(final Unit unit, CellCenterMessage msg) {

        assert unit.containsComponent(Bag.class);

        Bag bag = unit.get(Bag.class);
        Move move = unit.get(Move.class);
        // Cell directly below; null when there is none, which is handled like a filled cell.
        Cell cellS = msg.cell.findSiblingCell(Dir.S);

        // remove emerald flag to update it appropriately below
        setOverlapsEmerald(unit, bag, false);

        if (!bag.falling) {
            if (move.dir == null) {
                // not moving
                if (cellS != null && !cellS.isFilled()) {
                    bag.jittering = true;
                    unit.fireNotificationEvent(DN.BAG_JITTERING_CHANGED);
                    // Schedules call at now plus jitterTime and stores that instant in
                    // fallBeginTime, so call can tell an early run from a due one.
                    unit.schedule(this, unit, bag.fallBeginTime = unit.getTime() + bag.jitterTime);
                }
            }
            else {
                // moving
                if (cellS != null && !cellS.isFilled()) {
                    // Pushed over an open cell: call is run directly; it starts the fall unless
                    // fallBeginTime is still ahead, in which case it waits for that time.
                    call(unit);
                }
                else {
                    // Nothing open below, so a pushed bag halts at this cell center.
                    unit.sendMessage(StopMessage.class);
                }
            }

            // set overlaps emerald flag
            for (Unit item : msg.cell.units) {
                // The flag was cleared above, so it ends true only when this cell holds an
                // emerald; a falling bag keeps it false.
                if (DiggerUnitHelper.isEmerald(item))
                    setOverlapsEmerald(unit, bag, true);
            }
        }
        else {
            // A falling bag lands when the cell below is missing or filled; units still in the
            // landing cell are cleared through WorldApi first.
            if (cellS == null || cellS.isFilled()) {
                // falling on the cell center, handle falling stop

                if (!msg.cell.isEmpty()) {
                    // clear cell from units
                    worldApi.emptyCell(msg.cell);
                }

                // A drop of more than one cell breaks the bag: from fallBeginCell y 3 to y 5 is 2
                // and breaks, from 3 to 4 is 1 and the bag only stops.
                if (msg.cell.y - bag.fallBeginCell.y > 1) {
                    // break the bag
                    unit.sendMessage(BreakBagMessage.class);
                }
                else {
                    // just stop falling
                    setFallingState(false, bag, move, unit.get(Bounds.class));
                    unit.sendMessage(StopMessage.class);
                }
            }
        }
    }

    private void setOverlapsEmerald(Unit unit, Bag bag, boolean overlapsEmerald) {
        // XOR is true only when the stored flag differs from the new value, so the notification
        // fires only on a real change.
        if (bag.overlapsEmerald ^ overlapsEmerald) {
            bag.overlapsEmerald = overlapsEmerald;
            unit.fireNotificationEvent(DN.BAG_OVERLAPS_EMERALD_CHANGED);
        }
    }

    @Override
    public void call(Unit unit) {
        Bag bag = unit.get(Bag.class);
        // A run before fallBeginTime, such as a direct call while a jitter is still pending, only
        // re-queues at the stored instant.
        if (bag.fallBeginTime > unit.getTime()) {
            // just reschedule...
            unit.schedule(this, unit, bag.fallBeginTime);
        }
        else {
            // start falling
            Bounds bounds = unit.get(Bounds.class);
            Move move = unit.get(Move.class);
            // Fall settings go in before the south move is requested, so Move already carries fall
            // speed and digging.
            setFallingState(true, bag, move, bounds);
            MoveMessage fall = unit.createMessage(MoveMessage.class);
            fall.dir = Dir.S;
            unit.sendMessage(fall);
        }
    }

    /**
     * Switches Move between falling (fallSpeed, digging, not immaterial) and pushed (moveSpeed, no
     * digging, immaterial) and ends jittering either way; fallBeginCell records where a fall began
     * so landing can measure the drop.
     */
    private void setFallingState(boolean falling, Bag bag, Move move, Bounds bounds) {
        if (bag.jittering)
            bag.jittering = false;
        // update flags
        bag.falling = falling;
        bag.fallBeginCell = falling ? bounds.cell : null;
        move.speed = falling ? bag.fallSpeed : bag.moveSpeed;
        move.dig = falling;
        // Turning dig off also ends any dig in progress.
        if (!move.dig && move.digging)
            move.digging = false;
        move.immaterial = !falling;
    }
}
