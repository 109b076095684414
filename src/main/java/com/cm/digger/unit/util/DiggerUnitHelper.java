/*
 * Static helpers that the unit components share for grid geometry and unit identity. Geometry
 * works from a unit's Bounds and Move components: it maps a position or a probe point to a world
 * Cell, picks the neighbouring cell a unit overlaps, and orders two cells along a direction.
 * Identity checks compare a unit's id string against the constants below. The destroy helpers
 * build a DestroyMessage from the unit's own message pool and either send it at once or hand it
 * back to the caller to send.
 */
package com.cm.digger.unit.util;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.MobType;
import com.cm.digger.model.world.Quadrant;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.PowerUp;
import com.cm.digger.unit.messages.DestroyMessage;

import lorvario.common.gdx.unit.Unit;

public class DiggerUnitHelper {

    /**
     * Id of the player-controlled unit; isDigger compares against this.
     */
    public static final String UNIT_ID_DIGGER = "digger";

    public static final String UNIT_ID_DUMMY = "dummy";

    /**
     * Monster ids are taken from MobType, so the is* checks below and isMonster always agree with
     * MobType.
     */
    public static final String UNIT_ID_NOBBIN = MobType.NOBBIN.id;
    public static final String UNIT_ID_HOBBIN = MobType.HOBBIN.id;
    public static final String UNIT_ID_ROBBIN = MobType.ROBBIN.id;
    public static final String UNIT_ID_DOBBIN = MobType.DOBBIN.id;
    public static final String UNIT_ID_BOBBIN = MobType.BOBBIN.id;

    public static final String UNIT_ID_BAG = "bag";
    public static final String UNIT_ID_EMERALD = "emerald";
    public static final String UNIT_ID_GOLD = "gold";
    public static final String UNIT_ID_BULLET = "bullet";
    public static final String UNIT_ID_CHERRY = "cherry";
    public static final String UNIT_ID_NITROGEN = "nitrogen";
    public static final String UNIT_ID_NAPALM = "napalm";
    public static final String UNIT_ID_NAPALM_GROUP = "napalmGroup";

    /**
     * Ids of pickups that isPowerUp(String) recognises.
     */
    public static final String UNIT_ID_BOOST = "boost";
    public static final String UNIT_ID_RELOAD = "reload";
    public static final String UNIT_ID_LIFE = "life";
    public static final String UNIT_ID_IMMATERIALITY = "immateriality";

    /**
     * Horizontal moves need the bounds centred on the row (Y), vertical moves need them centred on
     * the column (X), so a unit can only turn when aligned with the grid.
     */
    public static boolean canMoveTo(Bounds bounds, Dir dir) {
        if (dir.isHorz()) {
            return bounds.isCenteredByY();
        } else {
            return bounds.isCenteredByX();
        }
    }

    /**
     * Probes the point at the edge of the bounds facing dir, or the centre when dir is null. For
     * example, a dir with vx 1 and vy 0 probes (x + halfWidth, y). With validate false the indices
     * go straight to world.getCell unchecked; with validate true an out-of-range index gives null.
     */
    public static Cell getCell(Bounds bounds, Dir dir, boolean validate) {
        float dx = bounds.x + (dir == null ? 0 : dir.vx * bounds.halfWidth);
        int x = Cell.getCellIndex(dx);
        float dy = bounds.y + (dir == null ? 0 : dir.vy * bounds.halfHeight);
        int y = Cell.getCellIndex(dy);
        Cell cell = null;
        if (!validate) {
            cell = bounds.world.getCell(x, y);
        } else if (bounds.world.isValidIndex(x, y)) {
            cell = bounds.world.getCell(x, y);
        }
        return cell;
    }

    /**
     * Returns the cell already stored on the Bounds component; nothing is recomputed from the
     * position.
     */
    public static Cell getCell(Unit unit) {
        Bounds bounds = unit.get(Bounds.class);
        return bounds.cell;
    }

    public static Cell getSecondaryCell(Unit unit) {
        Bounds bounds = unit.get(Bounds.class);
        return getSecondaryCell(bounds);
    }

    /**
     * Finds which quadrant of its cell the centre lies in and returns the sibling cell on that
     * side, i.e. the second cell the unit overlaps. Any quadrant not listed in the switch leaves
     * the result null.
     */
    public static Cell getSecondaryCell(Bounds bounds) {
        Cell cell = null;
        Quadrant quadrant = Cell.getQuadrant(bounds.x, bounds.y);
        switch (quadrant) {
            case N:
                cell = bounds.cell.findSiblingCell(Dir.N);
                break;
            case S:
                cell = bounds.cell.findSiblingCell(Dir.S);
                break;
            case W:
                cell = bounds.cell.findSiblingCell(Dir.W);
                break;
            case E:
                cell = bounds.cell.findSiblingCell(Dir.E);
                break;
        }
        return cell;
    }

    /**
     * Of two adjacent cells, returns the one the unit leaves when moving along dir. The asserts
     * require the cells to differ on the axis of motion. Example: with a positive vx and cell2 one
     * column left of cell1, d is -1, the quotient is negative, so cell2 is the begin cell.
     */
    public static Cell getBeginCell(Cell cell1, Cell cell2, Dir dir) {
        if (dir.isHorz()) {
            int d = cell2.x - cell1.x;
            assert d != 0;
            if (dir.vx / d <= 0)
                return cell2;
        } else {
            int d = cell2.y - cell1.y;
            assert d != 0;
            if (dir.vy / d <= 0)
                return cell2;
        }
        return cell1;
    }

    /**
     * The end cell is whichever of the two getBeginCell did not pick.
     */
    public static Cell getEndCell(Cell cell1, Cell cell2, Dir dir) {
        Cell r = getBeginCell(cell1, cell2, dir);
        if (r == cell1)
            return cell2;
        else
            return cell1;
    }

    public static Dir getMoveDir(Unit unit) {
        Move move = unit.get(Move.class);
        return move.dir;
    }

    /**
     * Uses the validated probe, so the result is null both when the unit has no move direction and
     * when the cell ahead lies off the grid.
     */
    public static Cell getFrontCell(Unit unit) {
        Move move = unit.get(Move.class);
        return move.dir != null ? getCell(unit.get(Bounds.class), move.dir, true) : null;
    }

    public static boolean boundsIntersects(Unit unit1, Unit unit2) {
        Bounds b1 = unit1.get(Bounds.class);
        Bounds b2 = unit2.get(Bounds.class);
        return boundsIntersects(b1, b2);
    }

    public static boolean boundsIntersects(Bounds b1, Bounds b2) {
        return b1.intersects(b2);
    }

    public static boolean isMonster(Unit unit) {
        return isMonster(unit.getId());
    }

    /**
     * Any id that MobType.findById resolves counts as a monster.
     */
    public static boolean isMonster(String unitId) {
        return MobType.findById(unitId) != null;
    }

    public static boolean isNobbin(Unit unit) {
        return UNIT_ID_NOBBIN.equals(unit.getId());
    }

    public static boolean isHobbin(Unit unit) {
        return UNIT_ID_HOBBIN.equals(unit.getId());
    }

    public static boolean isRobbin(Unit unit) {
        return UNIT_ID_ROBBIN.equals(unit.getId());
    }

    public static boolean isBobbin(Unit unit) {
        return UNIT_ID_BOBBIN.equals(unit.getId());
    }

    public static boolean isDobbin(Unit unit) {
        return UNIT_ID_DOBBIN.equals(unit.getId());
    }

    public static boolean isDigger(Unit unit) {
        return UNIT_ID_DIGGER.equals(unit.getId());
    }

    public static boolean isBullet(Unit unit) {
        return UNIT_ID_BULLET.equals(unit.getId());
    }

    public static boolean isEmerald(Unit unit) {
        return UNIT_ID_EMERALD.equals(unit.getId());
    }

    public static boolean isBag(Unit unit) {
        return UNIT_ID_BAG.equals(unit.getId());
    }

    public static boolean isGold(Unit unit) {
        return UNIT_ID_GOLD.equals(unit.getId());
    }

    public static boolean isCherry(Unit unit) {
        return UNIT_ID_CHERRY.equals(unit.getId());
    }

    /**
     * Decided by the presence of a PowerUp component, whereas the String overload below checks a
     * fixed id list that includes cherry but not nitrogen or napalm, so the two can disagree.
     */
    public static boolean isPowerUp(Unit unit) {
        return unit.getComponent(PowerUp.class) != null;
    }

    public static boolean isPowerUp(String unitId) {
        return UNIT_ID_BOOST.equals(unitId) || UNIT_ID_CHERRY.equals(unitId) || UNIT_ID_IMMATERIALITY.equals(unitId) || UNIT_ID_LIFE.equals(unitId) || UNIT_ID_RELOAD.equals(unitId);
    }

    public static boolean isNapalm(Unit unit) {
        return UNIT_ID_NAPALM.equals(unit.getId());
    }

    public static boolean isNapalmGroup(Unit unit) {
        return UNIT_ID_NAPALM_GROUP.equals(unit.getId());
    }

    public static boolean isNitrogen(Unit unit) {
        return UNIT_ID_NITROGEN.equals(unit.getId());
    }

    /**
     * A non-null otherUnit overrides the given reason with DESTROYED_BY_OTHER_UNIT and records
     * that unit's id, so the reason argument only matters when otherUnit is null.
     */
    public static void sendDestroy(Unit unit, DestroyMessage.Reason reason, Unit otherUnit) {
        DestroyMessage m = unit.createMessage(DestroyMessage.class);
        m.reason = reason;
        if (otherUnit != null) {
            m.reason = DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT;
            m.otherUnitId = otherUnit.getId();
        }
        unit.sendMessage(m);
    }

    public static void sendDestroy(Unit unit, Unit otherUnit) {
        sendDestroy(unit, null, otherUnit);
    }

    public static void sendDestroy(Unit unit, DestroyMessage.Reason reason) {
        sendDestroy(unit, reason, null);
    }

    public static void sendDestroy(Unit unit) {
        sendDestroy(unit, null, null);
    }

    /**
     * Resolves unitRef through otherUnit's getUnit, then reports the resolved unit as destroyed by
     * otherUnit.
     */
    public static void sendDestroy(int unitRef, Unit otherUnit) {
        Unit unit = otherUnit.getUnit(unitRef);
        sendDestroy(unit, otherUnit);
    }

    /**
     * Unlike sendDestroy, fills in unitRef and otherUnitRef and does not send; the caller must
     * send the returned message.
     */
    public static DestroyMessage createDestroy(Unit unit, DestroyMessage.Reason reason, Unit otherUnit) {
        DestroyMessage m = unit.createMessage(DestroyMessage.class);
        m.reason = reason;
        m.unitRef = unit.getRef();
        if (otherUnit != null) {
            m.reason = DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT;
            m.otherUnitId = otherUnit.getId();
            m.otherUnitRef = otherUnit.getRef();
        }
        return m;
    }

    public static DestroyMessage createDestroy(Unit unit, Unit otherUnit) {
        return createDestroy(unit, null, otherUnit);
    }

    /**
     * A unit counts as frozen while a FREEZE speed modifier is applied to its Move component.
     */
    public static boolean isFrozen(Unit unit) {
        Move move = unit.get(Move.class);
        return move.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE);
    }

}
