/*
 * Stops a robbin that hits the world while running and puts it into recovery. enterRecovery is
 * public and static, so it can be called without a handler instance.
 */
package com.cm.digger.unit.handlers.collision.world;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.handlers.mob.RobbinAccelerateHandler;
import com.cm.digger.unit.messages.WorldCollisionMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class RobbinWorldCollisionHandler extends AbstractWorldCollisionHandler {

	@Autowired
	public WorldApi worldApi;

	@Override
	protected void handleWorldCollision(Unit unit, WorldCollisionMessage message) {
		Robbin robbin = unit.get(Robbin.class);
		// Only the RUNNING status leads to recovery; a robbin in any other status that hits ground
		// is ignored.
		if (robbin.status == Robbin.Status.RUNNING) {
			enterRecovery(unit, robbin);
		}
	}

	/**
	 * Speed drops to zero first, then RobbinAccelerateHandler.updateStatus sets RECOVERY, then
	 * recoveryEndCallable is scheduled recoveryTime from now.
	 */
	public static void enterRecovery(Unit unit, Robbin robbin) {
		unit.get(Move.class).speed = 0;
		RobbinAccelerateHandler.updateStatus(unit, robbin, Robbin.Status.RECOVERY);
		unit.scheduleAfter(RobbinAccelerateHandler.recoveryEndCallable, unit, robbin.recoveryTime);
	}

}
