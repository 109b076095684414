/*
 * When a bullet unit is destroyed, an explosive bullet adds a "napalmGroup" unit in the cell its
 * bounds hold. Any other bullet type adds nothing.
 */
package com.cm.digger.unit.handlers.bullet;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.messages.DestroyMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class BulletDestroyHandler extends AbstractUnitMessageHandler<DestroyMessage> {
    @Autowired
    public WorldApi worldApi;

    @Override
    public void handleUnitMessage(Unit unit, DestroyMessage unitMessage) {
        // The Bullet component is read with no null check, so the unit must carry one.
        if(unit.get(Bullet.class).bulletType == BulletType.EXPLOSIVE) {
            Bounds bounds = unit.get(Bounds.class);
            worldApi.addUnit("napalmGroup", bounds.cell);
        }
    }
}
