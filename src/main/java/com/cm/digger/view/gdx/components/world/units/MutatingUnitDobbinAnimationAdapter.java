/*
 * Plays a mob's walking animation: initUnitAnimation starts the dobbin clip, and each
 * MOVE_DIR_CHANGED notification replays it, or plays the hobbin clip with its own set and speed
 * multiplier while the Mob component's hobbin flag is set. The superclass handler always runs
 * first.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.events.DN;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class MutatingUnitDobbinAnimationAdapter extends AbstractMutatingUnitAnimationAdapter {
    private static final String DOBBIN_MOVE_LEFT = "_dobbinMoveLeft";

    @Override
    public void initUnitAnimation() {
        isSimetricMovementAnimation = true;
        currentAnimationName = DOBBIN_MOVE_LEFT;
        playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
    }

    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
        super.unitEvent(unit, event);

        if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {

            if (!unit.getComponent(Mob.class).hobbin) {
                // currentAnimationName is only set in initUnitAnimation here, so every non-hobbin
                // direction change replays the same clip name.
                playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);

            } else {
                playDirectionalAnimation("_hobbinMoveLeft", hobbinAnimationSet, true, true, hobbinAnimationSpeedMultiplier);
            }
        }
    }
}
