/*
 * Picks a mob for a seeking bullet to chase and gives the bullet the route as a SetPathMessage.
 * handleUnitMessage walks the manager's Mob units from the end of the list back to the start. It
 * stops at the first mob that trySetPathToMob reaches. With no mobs, or no reachable mob, no
 * message is sent and the bullet's path is left as it was.
 */
package com.cm.digger.unit.handlers.bullet;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.SetPathMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class BulletSeekerUpdatePathHandler extends AbstractUnitMessageHandler<UpdatePathMessage> {
    @Autowired
    public WorldApi worldApi;

    /**
     * This buffer is reused and filled by worldApi.findPath. It is cleared before and after each
     * try, so its contents matter only inside one trySetPathToMob call.
     */
    ArrayList<Cell> cells = new ArrayList<>(32);

    @Override
    public void handleUnitMessage(Unit unit, UpdatePathMessage updatePathMessage) {
        List<Unit> mobs = unit.getManager().getUnits(Mob.class);
        int i = mobs.size() - 1;
        while (i >= 0) {
            Unit mob = mobs.get(i);
            if (trySetPathToMob(unit, mob)) {
                break;
            } else {
                i--;
            }
        }
    }

    private boolean trySetPathToMob(Unit unit, Unit mob) {
        cells.clear();
        Move move = unit.get(Move.class);
        Bounds bounds = unit.get(Bounds.class);
        Cell mobCell = DiggerUnitHelper.getCell(mob);
        // When the mob's cell is not empty, the mob's secondary cell is the target instead. A null
        // secondary cell means no path.
        if (!mobCell.isEmpty()) {
            mobCell = DiggerUnitHelper.getSecondaryCell(mob);
        }
        final boolean result;
        if (mobCell != null) {
            boolean b = worldApi.findPath(bounds.cell, mobCell, bounds.prevCell, move.dig, cells);
            if (b) {
                // The route starts at the bullet's own cell, so index 1 holds the first step.
                assert bounds.cell == cells.get(0);
                assert cells.size() > 1;
                Cell c = cells.get(1);
                Dir nextDir = bounds.cell.getDirTo(c);
                // a path that starts by turning back is rejected
                if (move.dir != null && move.dir.inverse() == nextDir) {
                    b = false;
                }
            }
            result = b;
        } else {
            result = false;
        }
        final boolean pathFound;
        if (result) {
            pathFound = cells.size() > 1;
            if (pathFound) {
                assert Cell.isValidPath(cells);
                assert cells.get(0) == unit.get(Bounds.class).cell;
                SetPathMessage setPathMessage = unit.createMessage(SetPathMessage.class);
                // The cells are copied into the message before the shared buffer is cleared below.
                setPathMessage.cells.addAll(cells);
                unit.sendMessage(setPathMessage);
            }
        } else {
            pathFound = result;
        }
        cells.clear();
        return pathFound;
    }
}
