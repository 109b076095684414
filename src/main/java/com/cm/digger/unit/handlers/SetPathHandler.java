package com.cm.digger.unit.handlers;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.Quadrant;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.SetPathMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.util.lang.LangHelper;

public class SetPathHandler extends AbstractUnitMessageHandler<SetPathMessage> {

    @Override
    public void handleUnitMessage(Unit unit, SetPathMessage message) {
        assert message.cells.isEmpty() || message.cells.size() > 1 && Cell.isValidPath(message.cells);

        Path path = unit.get(Path.class);
        path.cells.clear();
        path.index = 0;

        if (!message.cells.isEmpty()) {
            Bounds bounds = unit.get(Bounds.class);
            assert bounds.cell == message.cells.get(0);
            path.cells.addAll(message.cells);

            // quick move to next cell
            Cell cell = path.cells.get(0);
            Cell nextCell = path.cells.get(1);
            Dir dir = cell.getSiblingCellDir(nextCell);

            // ensure unit can move to given new cell, else move back towards the cell center
            if (!DiggerUnitHelper.canMoveTo(bounds, dir)) {
                Quadrant q = Cell.getQuadrant(bounds.x, bounds.y);
                dir = ((Dir) LangHelper.nvl(q.hdir, q.vdir)).inverse();
            }

            // handle cell traversal
            Cell secondaryCell = DiggerUnitHelper.getSecondaryCell(bounds);
            if (secondaryCell != null && secondaryCell != nextCell) {
                // unit is moving to a cell that is not the next path cell,
                // so the path index starts before the first cell
                path.index = -1;
            }

            MoveMessage msg = unit.createMessage(MoveMessage.class);
            msg.dir(dir);
            unit.sendMessage(msg);
        }
    }
}
