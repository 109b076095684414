/*
 * Animates a mutating mob in two forms. While not in the hobbin state, direction and teleport
 * status changes choose between horizontal and vertical move animations on the main set. In the
 * hobbin state only direction changes are handled, and they play on the hobbin set. The parent
 * handler runs before any of this, for every event.
 */
package com.cm.digger.view.gdx.components.world.units;

import com.cm.digger.model.world.Dir;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.events.DN;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;

public class MutatingUnitBobbinAnimationAdapter extends AbstractMutatingUnitAnimationAdapter {

	private static final String BOBBIN_MOVE_UP = "_bobbinMoveUp";
	private static final String BOBBIN_MOVE_LEFT = "_bobbinMoveLeft";

	@Override
	public void initUnitAnimation() {
		isSimetricMovementAnimation = false;

		currentAnimationName = BOBBIN_MOVE_LEFT;
		playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
		super.unitEvent(unit, event);

		if (!unit.getComponent(Mob.class).hobbin) {

			if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
				updateMoveAnimation(unit);
			}
			if (event.isNotificationEvent(DN.TELEPORTABLE_STATUS_CHANGED)) {
				Teleportable teleportable = unit.get(Teleportable.class);
				// Teleporting halts the move animation; a return to charging restarts it for the
				// current direction.
				if (teleportable.status == Teleportable.Status.TELEPORTING) {
					unitAnimationSet.stop();
				} else if (teleportable.status == Teleportable.Status.CHARGING) {
					updateMoveAnimation(unit);
				}
			}

		} else if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
			// in hobbin state
			playDirectionalAnimation("_hobbinMoveLeft", hobbinAnimationSet, true, true, hobbinAnimationSpeedMultiplier);
		}

	}

	/**
	 * East or west picks "_bobbinMoveLeft" and north or south picks "_bobbinMoveUp". Any other
	 * direction keeps the left animation assigned as the default on the first line. The result
	 * plays with the non-symmetric flag set at initialization.
	 */
	private void updateMoveAnimation(Unit unit) {
		// update move animation
		Orientation orientation = unit.getComponent(Orientation.class);
		currentAnimationName = BOBBIN_MOVE_LEFT;
		if (orientation.dir == Dir.W || orientation.dir == Dir.E) {
			currentAnimationName = BOBBIN_MOVE_LEFT;
		} else if (orientation.dir == Dir.S || orientation.dir == Dir.N) {
			currentAnimationName = BOBBIN_MOVE_UP;
		}
		playDirectionalAnimation(currentAnimationName, unitAnimationSet, isSimetricMovementAnimation, true, animationSpeedMultiplier);
	}
}
