/*
 * Handling a MutateToHobbinMessage does not change the mob at once: it clears the anger counter,
 * fires a MobIncomingMutationEvent with the delay, and schedules one of two callables after
 * mobCreateDelay. When that callable runs, applyMutation either turns on the hobbin and dig flags
 * and schedules a reverse message after hobbinModeDuration, or turns them off, stops digging and
 * asks for a path update. A teleporting bobbin, or a robbin in startup, running or recovery, is
 * left as it is. In that case a reverse mutation is retried after the same delay, while a forward
 * one is dropped.
 */
package com.cm.digger.unit.handlers.mob;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.controllers.AbstractMoveController;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.MobIncomingMutationEvent;
import com.cm.digger.unit.messages.MutateToHobbinMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

public class MutateToHobbinHandler extends AbstractUnitMessageHandler<MutateToHobbinMessage> {

	@Autowired
	public InfoApi infoApi;
	
	@Autowired
	public WorldApi worldApi;

	@Override
	public void handleUnitMessage(Unit unit, MutateToHobbinMessage m) {
		RootInfo info = infoApi.getInfo(RootInfo.class);
		float delay = info.modelSettings.mobCreateDelay;

		// The message's reverse flag alone picks the callable, so the same message type both
		// starts and ends hobbin mode.
		unit.scheduleAfter(m.isReverseMutation ? mutateBackCallable : mutateForthCallable, delay);
		
		MobIncomingMutationEvent e = unit.createEvent(MobIncomingMutationEvent.class);
		Mob mob = unit.get(Mob.class);
		// Anger is cleared here when the mutation is announced, and again in applyMutation when it
		// takes effect.
		mob.angerCounter = 0;

		e.mob = mob;
		e.isReverseMutation = m.isReverseMutation;
		e.delay = delay;

		unit.fireEvent(e);
	}
	
	Callable.CP<Unit> mutateForthCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit parameter) {
			mutateForth(parameter);
		}
		
		public void mutateForth(Unit u) {
			applyMutation(u, true);
		}
		
	};

	Callable.CP<Unit> mutateBackCallable = new Callable.CP<Unit>() {

		@Override
		public void call(Unit parameter) {
			mutateBack(parameter);
		}
		
		public void mutateBack(Unit u) {
			applyMutation(u, false);
		}
		
	};
	
	private void applyMutation(Unit u, boolean hobbin) {
		Mob mob = u.get(Mob.class);
		
		// A skipped reverse mutation is rescheduled so the mob cannot stay a hobbin, but a skipped
		// forward mutation is not retried.
		if (
				DiggerUnitHelper.isBobbin(u) &&
				u.get(Teleportable.class).status == Teleportable.Status.TELEPORTING
				) {
			
			// teleporting bobbin is left unchanged
			if (!hobbin) retryMutateBack(u);
			return;
		}
		
		if (DiggerUnitHelper.isRobbin(u)) {
			Robbin r = u.get(Robbin.class);
			
			// Only READY and CHARGING robbins, or any status outside these three, go on to mutate.
			if (
					r.status == Robbin.Status.RECOVERY ||
					r.status == Robbin.Status.RUNNING ||
					r.status == Robbin.Status.STARTUP
					) {
				
				// robbin is not mutated while accelerating or recovering
				if (!hobbin) retryMutateBack(u);
				return;
			}
		}
		
		
		mob.angerCounter = 0;
		mob.hobbin = hobbin;

		Move m = u.get(Move.class);
		m.dig = hobbin;

		// On reverting, active digging is stopped first, then the path is recomputed for a mob
		// that can no longer dig.
		if (!hobbin) {
			if (m.digging) {
				AbstractMoveController.updateDigging(u, m, false);
			}
			
			u.sendMessage(UpdatePathMessage.class);
		}
		else {
			// schedule mutate back message
			MutateToHobbinMessage m2 = u.createMessage(MutateToHobbinMessage.class);
			m2.isReverseMutation = true;
			// Each applied forward mutation schedules its own reversal, taking the duration from
			// the Mob component rather than from the settings.
			u.scheduleMessage(m2, u.get(Mob.class).hobbinModeDuration);
		}
		
		u.fireNotificationEvent(DN.MOB_HOBBIN_CHANGED);
	}

	private void retryMutateBack(Unit u) {
		u.scheduleAfter(mutateBackCallable, infoApi.getInfo(RootInfo.class).modelSettings.mobCreateDelay);
	}

}
