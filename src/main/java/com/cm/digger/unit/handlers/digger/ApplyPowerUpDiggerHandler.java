/*
 * Applies a power-up the digger has picked up. The effect is chosen from the PowerUpType derived
 * from the power-up unit's id. Boost becomes a timed ChangeSpeedMessage. Cherry and immateriality
 * switch a digger flag on at once, then schedule a warning event and a message that switches the
 * flag back off. Life adds one to the player's lives, and reload forwards a ReloadMessage.
 */
package com.cm.digger.unit.handlers.digger;

import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.powerup.PowerUpType;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.messages.ApplyPowerUpMessage;
import com.cm.digger.unit.messages.ChangeSpeedMessage;
import com.cm.digger.unit.messages.ReloadMessage;
import com.cm.digger.unit.messages.SetAngryMessage;
import com.cm.digger.unit.messages.SetImmaterialMessage;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public class ApplyPowerUpDiggerHandler extends AbstractUnitMessageHandler<ApplyPowerUpMessage> {

	@Autowired
	public InfoApi infoApi;

	@Autowired
	public LevelApi levelApi;

	@Autowired
	public PlayerApi playerApi;

	@Override
	public void handleUnitMessage(Unit unit, ApplyPowerUpMessage message) {
		PowerUpType powerUpType = PowerUpType.fromUnitId(message.powerUpUnit.getId());
		Digger digger = unit.get(Digger.class);
		// The assert runs only when assertions are enabled; otherwise a null type reaches the
		// switch, and switching on a null enum throws NullPointerException.
		assert powerUpType != null;

		switch (powerUpType) {

		case BOOST:
			ChangeSpeedMessage changeSpeedMessage = unit.createMessage(ChangeSpeedMessage.class);
			changeSpeedMessage.multiplier = digger.boostAcceleration;
			changeSpeedMessage.type = Move.SpeedModifierType.BOOST;
			changeSpeedMessage.timeout = digger.boostDuration;
			changeSpeedMessage.expirationNotification = digger.boostExpirationNotificationTime;
			unit.postMessage(changeSpeedMessage);
			break;

		case CHERRY:
			// Cancelling the pending unset message and warning first means a second cherry
			// restarts the full anger time instead of ending at the first cherry's deadline.
			unit.removeScheduledMessages(SetAngryMessage.class);
			unit.removeScheduledNotificationEvents(DN.DIGGER_ANGRY_EXPIRES);

			SetAngryMessage setAngryMsg = unit.createMessage(SetAngryMessage.class);
			setAngryMsg.angry = true;
			unit.sendMessage(setAngryMsg);
			// The warning fires angerExpirationNotificationTime before the end: a duration of 10
			// with a notice of 3 gives the event at 7 and the unset message at 10.
			unit.scheduleNotificationEvent(DN.DIGGER_ANGRY_EXPIRES, digger.angerDuration - digger.angerExpirationNotificationTime);
			// The unset message is scheduled only after the send, because SetAngryHandler cancels
			// scheduled SetAngryMessages whenever it handles one.
			unit.scheduleMessage(unit.createMessage(SetAngryMessage.class), digger.angerDuration);
			break;

		case IMMATERIALITY:
			unit.removeScheduledMessages(SetImmaterialMessage.class);
			unit.removeScheduledNotificationEvents(DN.DIGGER_IMMATERIAL_EXPIRES);

			SetImmaterialMessage setImmaterialMsg = unit.createMessage(SetImmaterialMessage.class);
			setImmaterialMsg.immaterial = true;
			unit.sendMessage(setImmaterialMsg);
			unit.scheduleNotificationEvent(DN.DIGGER_IMMATERIAL_EXPIRES, digger.immaterialityDuration - digger.immaterialityExpirationNotificationTime);
			unit.scheduleMessage(unit.createMessage(SetImmaterialMessage.class), digger.immaterialityDuration);
			break;

		case LIFE:
			playerApi.addLives(1);
			break;

		case RELOAD:
			unit.sendMessage(ReloadMessage.class);
			break;

		default:
			assert false;
		}
	}
}
