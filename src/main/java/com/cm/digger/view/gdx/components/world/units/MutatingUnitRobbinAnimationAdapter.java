/*
 * Animates a robbin mob whose clip follows its Robbin status. RUNNING plays the run clip, STARTUP
 * the prepare clip, and any other status the move clip. A status change picks and plays a clip,
 * and a direction change replays the current one. While the Mob is a hobbin, status changes are
 * ignored and only direction changes play the hobbin clip.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.events.DN;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class MutatingUnitRobbinAnimationAdapter extends AbstractMutatingUnitAnimationAdapter {
    private static final String ROBBIN_MOVE_LEFT = "_robbinMoveLeft";
    private static final String ROBBIN_RUN_LEFT = "_robbinRunLeft";
    private static final String ROBBIN_PREPARE = "_robbinPrepare";

    @Override
    public void initUnitAnimation() {
        isSimetricMovementAnimation = true;
        currentAnimationName = ROBBIN_MOVE_LEFT;
        playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
    }

    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
        super.unitEvent(unit, event);
        // Because status changes are skipped while hobbin, currentAnimationName keeps the last
        // non-hobbin choice, and it is replayed on the first direction change after the flag
        // clears.
        if (!unit.getComponent(Mob.class).hobbin) {

            if (event.isNotificationEvent(DN.ROBBIN_STATUS_CHANGED)) {
                Robbin robbin = unit.getComponent(Robbin.class);
                // Two steps: first RUNNING against everything else, then STARTUP overrides; for
                // example STARTUP gives the prepare clip, and any other non-RUNNING status keeps
                // the move clip.
                currentAnimationName = robbin.status == Robbin.Status.RUNNING ? ROBBIN_RUN_LEFT : ROBBIN_MOVE_LEFT;
                currentAnimationName = robbin.status == Robbin.Status.STARTUP ? ROBBIN_PREPARE : currentAnimationName;
                playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
            }

            if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
                playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
            }

        } else {

            if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
                playDirectionalAnimation("_hobbinMoveLeft", hobbinAnimationSet, true, true, hobbinAnimationSpeedMultiplier);
            }
        }
    }
}
