/*
 * Drives a robbin through a timed status cycle using static callables shared by all units. The
 * handler requires READY, disables path updates, sends a SetPathMessage, stops the unit and enters
 * STARTUP for startupTime. Then it runs at defaultSpeed times acceleration. The recovery callable,
 * run in RECOVERY, restores default speed, re-enables path updates and enters CHARGING, and
 * chargeTime later the robbin is READY again. Every change goes through updateStatus, which lets
 * the robbin break edges only while RUNNING and fires a notification.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.RobbinAccelerateMessage;
import com.cm.digger.unit.messages.SetPathMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class RobbinAccelerateHandler extends AbstractUnitMessageHandler<RobbinAccelerateMessage> {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void handleUnitMessage(Unit u, RobbinAccelerateMessage m) {
		Robbin r = u.get(Robbin.class);
		assert r.status == Robbin.Status.READY;

		Mob mb = u.get(Mob.class);
		// Path updates stay off from here until finishRecovery turns them back on.
		mb.pathUpdateDisabled = true;
		u.sendMessage(SetPathMessage.class);
		
		Move move = u.get(Move.class);
		// The robbin stands still during STARTUP.
		move.speed = 0;

		if (mb.turnSpeedSet) {
			mb.turnSpeedSet = false;
		}
		
		updateStatus(u, r, Robbin.Status.STARTUP);
		u.scheduleAfter(startupEndCallable, u, r.startupTime);
	}
	
	public static final Callable.CP<Unit> startupEndCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit parameter) {
			runStartupEnd(parameter);
		}
		
		public void runStartupEnd(Unit u) {
			Robbin r = u.get(Robbin.class);
			assert r.status == Robbin.Status.STARTUP;
			Mob m = u.get(Mob.class);
			
			Move move = u.get(Move.class);
			// For example, defaultSpeed 2 and acceleration 3 give a running speed of 6.
			move.speed = m.defaultSpeed * r.acceleration;
			
			updateStatus(u, r, Robbin.Status.RUNNING);
		}
		
	};
	
	public static final Callable.CP<Unit> recoveryEndCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit parameter) {
			finishRecovery(parameter);
		}
		
		public void finishRecovery(Unit u) {
			Robbin r = u.get(Robbin.class);
			assert r.status == Robbin.Status.RECOVERY;
			Mob m = u.get(Mob.class);

			Move move = u.get(Move.class);
			move.speed = m.defaultSpeed;

			updateStatus(u, r, Robbin.Status.CHARGING);
			
			m.pathUpdateDisabled = false;
			u.scheduleAfter(chargingEndCallable, u, r.chargeTime);
		}
	};

	public static final Callable.CP<Unit> chargingEndCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit parameter) {
			finishCharging(parameter);
		}
		
		public void finishCharging(Unit u) {
			Robbin r = u.get(Robbin.class);
			assert r.status == Robbin.Status.CHARGING;
			updateStatus(u, r, Robbin.Status.READY);
		}
		
	};
	
	public static void updateStatus(Unit u, Robbin r, Robbin.Status status) {
		// Each call must really change the status; repeating the current one trips this assert.
		assert r.status != status;
		r.status = status;
		
		Move m = u.get(Move.class);
		m.breakEdges = status == Robbin.Status.RUNNING;
		
		u.fireNotificationEvent(DN.ROBBIN_STATUS_CHANGED);
	}
}
