/*
 * Event awarding points for a unit, tagged with the kind of score from Type; reset clears the unit
 * and zeroes the points.
 */
package com.cm.digger.unit.events;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class PointsEvent extends AbstractUnitEvent {
    public enum Type {
        EMERALD, EMERALD_COMBO_8, GOLD, MONSTER_KILL, POWER_UP
    }

    public int points;
    public Type type;
    public Unit unit;

    @Override
    public void reset() {
        super.reset();
        unit = null;
        points = 0;
    }
}
