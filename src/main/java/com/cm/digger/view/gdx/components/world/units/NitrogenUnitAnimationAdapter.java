/*
 * Shows the nitrogen freeze effect as two actors from one animation set: an explosion clip on a
 * top layer and an expand clip on a low layer. Unit events, initUnitAnimation and act do nothing,
 * so the effect appears only when initAnimationAdapter is called with both layers.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.view.gdx.components.world.WorldLayerComponent;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class NitrogenUnitAnimationAdapter extends AbstractUnitAnimationAdapter {
    private static final String ANIMATION_SET_ID_NITROGEN_TOP_LAYER_ANIMATION_ID = "_freezeExplosion";
    private static final String ANIMATION_SET_ID_NITROGEN_LOW_LAYER_ANIMATION_ID = "_freezeExpand";
    private static final String ANIMATION_SET_ID_NITROGEN = "effect_freeze";

    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
    }

    @Override
    public void initUnitAnimation() {
    }

    /**
     * Uses the two given layers, not the inherited animationLayer.
     */
    public void initAnimationAdapter(Unit unit, WorldLayerComponent animationLayerLow, WorldLayerComponent animationLayerTop) {
        spawnUnitActor(unit, ANIMATION_SET_ID_NITROGEN, ANIMATION_SET_ID_NITROGEN_TOP_LAYER_ANIMATION_ID, animationLayerTop, false);
        spawnUnitActor(unit, ANIMATION_SET_ID_NITROGEN, ANIMATION_SET_ID_NITROGEN_LOW_LAYER_ANIMATION_ID, animationLayerLow, false);
    }

    @Override
    public void act(float delta) {
    }
}
