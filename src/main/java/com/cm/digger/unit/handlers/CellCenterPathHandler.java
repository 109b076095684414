/*
 * Steers a unit along the cells in its Path component: at each cell center it advances the index
 * and sends a MoveMessage toward the next cell, emptying the path once its last cell is reached.
 */
package com.cm.digger.unit.handlers;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.MoveMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

/**
 * Drives movement along predefined path
 */
public class CellCenterPathHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

    public CellCenterPathHandler() {
    }

    @Override public void handleUnitMessage(Unit unit, CellCenterMessage msg) {
        Path path = unit.get(Path.class);
        // go next
        path.index++;
        if (!path.cells.isEmpty()) {
            // index now points at the cell just reached; reaching the last one empties the path
            // and resets index to 0, e.g. a 3-cell path ends when index becomes 2.
            if (path.index >= path.cells.size() - 1) {
                // finita
                path.cells.clear();
                path.index = 0;
            }
            else {
                // set move to the next path cell
                Cell currentCell = path.cells.get(path.index);
                // The unit must stand in the path cell it has just reached; the direction is taken
                // from that cell toward the next one.
                assert currentCell == unit.get(Bounds.class).cell;
                Cell nextCell = path.cells.get(path.index + 1);
                Dir dir = currentCell.getSiblingCellDir(nextCell);

                MoveMessage moveMessage = unit.createMessage(MoveMessage.class);
                moveMessage.dir = dir;
                unit.sendMessage(moveMessage);
            }
        }
    }
}
