/*
 * Steers a seeking bullet each time it reaches a cell centre. At a furcation cell it asks for a
 * new route with an UpdatePathMessage, the message BulletSeekerUpdatePathHandler takes. Elsewhere
 * it acts only while its Path is empty: it keeps its direction if the cell ahead is open, and
 * otherwise turns to a free side cell with a MoveMessage. A bullet with no direction is destroyed.
 */
package com.cm.digger.unit.handlers.bullet;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class BulletSeekerCellCenterHandler extends AbstractUnitMessageHandler<CellCenterMessage> {

    @Override
    public void handleUnitMessage(Unit unit, CellCenterMessage cellCenterMessage) {
        if (cellCenterMessage.cell.furcation) {
            unit.sendMessage(UpdatePathMessage.class);
        } else {
            Path path = unit.get(Path.class);
            // A non-empty path means the bullet is following a route, so nothing is changed here.
            if (path.cells.size() == 0) {
                Move move = unit.get(Move.class);
                Dir dir = move.dir;
                if (dir == null) {
                    log.warn("Dir is null for " + unit);
                    DiggerUnitHelper.sendDestroy(unit);
                } else {
                    Cell nextCell = cellCenterMessage.cell.findSiblingCell(dir);
                    // The way ahead counts as blocked when there is no cell, when the cell is not
                    // empty, or when that cell has an edge on the side facing the current cell.
                    if (nextCell == null || !nextCell.isEmpty() || nextCell.isEdgeAt(move.dir.inverse())) {
                        // try the clockwise side first, then the counter-clockwise one
                        Dir nextDir = move.dir.rotateCw();
                        while (true) {
                            Cell cell = cellCenterMessage.cell.findSiblingCell(nextDir);
                            if (cell == null || !cell.isEmpty() || cell.isEdgeAt(nextDir.inverse())) {
                                // When the side just found blocked is the counter-clockwise one,
                                // both sides are used up. The loop then ends with no MoveMessage,
                                // and the bullet keeps its direction.
                                if (nextDir == move.dir.rotateCcw()) {
                                    break;
                                }
                                nextDir = nextDir.inverse();
                            } else {
                                MoveMessage moveMessage = unit.createMessage(MoveMessage.class);
                                moveMessage.dir = nextDir;
                                unit.sendMessage(moveMessage);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
