/*
 * Picks the nobbin's walking clip from its facing, with the symmetric flag off: initUnitAnimation
 * starts the left clip, and each MOVE_DIR_CHANGED notification chooses the left or up clip from
 * the Orientation component and replays it. While the Mob is a hobbin, it plays the hobbin clip
 * instead.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.events.DN;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class MutatingUnitNobbinAnimationAdapter extends AbstractMutatingUnitAnimationAdapter {
    private static final String NOBBIN_MOVE_UP = "_nobbinMoveUp";
    private static final String NOBBIN_MOVE_LEFT = "_nobbinMoveLeft";

    @Override
    public void initUnitAnimation() {
        isSimetricMovementAnimation = false;
        currentAnimationName = NOBBIN_MOVE_LEFT;
        playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
    }

    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
        super.unitEvent(unit, event);

        if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {

            if (!unit.getComponent(Mob.class).hobbin) {
                Orientation orientation = unit.getComponent(Orientation.class);
                // Every Dir value other than S and N selects the left clip; only S and N select
                // the up clip.
                if (orientation.dir != Dir.S && orientation.dir != Dir.N) {
                    currentAnimationName = NOBBIN_MOVE_LEFT;
                } else {
                    currentAnimationName = NOBBIN_MOVE_UP;
                }

                playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);

            } else {
                // This branch leaves currentAnimationName untouched, so once the hobbin flag
                // clears, the next direction change works out the nobbin clip again from the
                // orientation.
                playDirectionalAnimation("_hobbinMoveLeft", hobbinAnimationSet, true, true, hobbinAnimationSpeedMultiplier);
            }
        }
    }
}
