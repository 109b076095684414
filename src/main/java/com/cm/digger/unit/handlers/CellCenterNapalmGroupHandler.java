/*
 * When a napalm group unit reaches a cell center, it spreads napalm units outward from that cell
 * ring by ring, skipping filled cells and stopping after radius rings. The first ring is created
 * at once and each later ring is scheduled spreadDelay further on. A shared processed array marks
 * visited cells by index, and the group unit is destroyed after the last ring's time, or at once
 * when nothing was delayed.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Napalm;
import com.cm.digger.unit.components.NapalmGroup;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.DestroyMessage;

import java.util.ArrayList;
import java.util.Arrays;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

/**
 * Napalm group, spreads fire all around
 */
public class CellCenterNapalmGroupHandler extends AbstractUnitMessageHandler<CellCenterMessage> {
    /**
     * Visited flags indexed by Cell.index, sized to the world and cleared on every message so one
     * spread never revisits a cell.
     */
    boolean[] processed;
    @Autowired public WorldApi worldApi;

    Callable.CP<Cell> createNapalmCallback = new Callable.CP<Cell>() {
        @Override
        public void call(Cell cell) {
            createNapalm(cell);
        }

        // Adds a napalm unit and schedules its destruction after the Napalm lifeTime; when addUnit
        // returns null nothing is scheduled.
        public void createNapalm(Cell cell) {
            Unit unit = worldApi.addUnit("napalm", cell);
            if (unit != null)
                unit.scheduleMessage(DestroyMessage.class, unit.get(Napalm.class).lifeTime);
        }
    };

    public CellCenterNapalmGroupHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, CellCenterMessage msg) {
        Cell cell = msg.cell;
        // Reallocated only when missing or shorter than the world, otherwise reused after
        // clearing.
        if (processed == null || processed.length < cell.world.length)
            processed = new boolean[cell.world.length];
        Arrays.fill(processed, false);
        NapalmGroup group = unit.get(NapalmGroup.class);
        // spread napalm all around
        float resultTime = spreadNapalm(unit, cell, group.radius, 0, group.spreadDelay);
        // Creating napalm may leave the group unit no longer managed, so destruction is arranged
        // only while it still is; resultTime 0 means nothing was scheduled and it goes now.
        if (unit.managed()) {
            // schedule removal
            if (resultTime > 0)
                unit.scheduleMessage(DestroyMessage.class, resultTime);
            else
                unit.sendMessage(DestroyMessage.class);
        }
    }

    /**
     * Breadth-first spread: front holds the current ring, radius drops by one and lastTime grows
     * by delayDx per ring. Returns the latest ring time, e.g. radius 3 and delayDx 0.5 give rings
     * at 0, 0.5 and 1.0 and return 1.0.
     */
    private float spreadNapalm(Unit unit, Cell cell, int radius, float lastTime, float delayDx) {
        assert !processed[cell.index];
        processed[cell.index] = true;
        float time = lastTime;
        // spread ring by ring, so every cell is reached by its shortest path
        ArrayList<Cell> front = new ArrayList<Cell>();
        front.add(cell);
        while (!front.isEmpty()) {
            ArrayList<Cell> next = new ArrayList<Cell>();
            for (Cell current : front) {
                // Filled cells get no napalm and do not pass the spread on.
                if (current.isFilled())
                    continue;
                if (lastTime > 0) {
                    unit.scheduleAfter(createNapalmCallback, current, lastTime);
                }
                else {
                    // do immediately
                    createNapalmCallback.call(current);
                    // If creating napalm left the group unit unmanaged, spreading stops and 0 is
                    // returned so no destruction is scheduled.
                    if (!unit.managed()) {
                        // unit destroyed, no need to spread it further
                        time = 0;
                        return time;
                    }
                }
                // Siblings are marked processed when queued, so a cell reached from two neighbours
                // joins the next ring only once; the last ring (radius 1) queues none.
                if (radius > 1) {
                    // spread to sibling cells
                    for (int i = Dir.length() - 1; i >= 0; i --) {
                        Cell sibling = current.findSiblingCell(Dir.valueOf(i));
                        if (sibling != null && !processed[sibling.index]) {
                            processed[sibling.index] = true;
                            next.add(sibling);
                            time = Math.max(time, lastTime + delayDx);
                        }
                    }
                }
            }
            front = next;
            radius --;
            lastTime += delayDx;
        }
        return time;
    }

}
