/*
 * Shows a napalm explosion by spawning one actor with the explosion clip on the animation layer at
 * start; later events and frame updates do nothing.
 */
package com.cm.digger.view.gdx.components.world.units;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class NapalmUnitAnimationAdapter extends AbstractUnitAnimationAdapter {

    @Override
    public void initUnitAnimation() {
        spawnUnitActor(unit, "effect_napalm", "_napalmExplosion", animationLayer, false);
    }

    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
    }

    @Override
    public void act(float delta) {
    }
}
