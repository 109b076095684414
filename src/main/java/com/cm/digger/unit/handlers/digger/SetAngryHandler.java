/*
 * Sets or clears the digger's anger from the message, records the change time, resets
 * angerModeMobs to zero, cancels any scheduled SetAngryMessage and fires DIGGER_ANGRY_CHANGED.
 */
package com.cm.digger.unit.handlers.digger;

import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.SetAngryMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;

public class SetAngryHandler extends AbstractUnitMessageHandler<SetAngryMessage> {

	@Override
	public void handleUnitMessage(Unit unit, SetAngryMessage message) {
		Digger digger = unit.get(Digger.class);
		digger.angry = message.angry;
		digger.angryChangeTime = unit.getTime();
		digger.angerModeMobs = 0;
		unit.removeScheduledMessages(message.getClass());
		unit.fireNotificationEvent(DN.DIGGER_ANGRY_CHANGED);
	}

}
