/*
 * Checks the loadout on a loaded level 0: three power-up slots with only the first open, a sell
 * list without CHERRY, and a bullet slot that cycles through bullet types and charges when a
 * bullet is chosen. sold picks the sell-list entry by type, or null if it is not sold. PowerUpApi
 * events are not in the base class's list, so the first test subscribes to updates itself.
 */
package com.cm.digger.api.powerup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.model.info.PowerUpInfo;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.BulletType;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.model.powerup.PowerUpSlot.PowerUpSlotState;
import com.cm.digger.model.powerup.PowerUpType;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Shooter;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.Api;

import org.junit.Test;

public class PowerUpApiTest extends AbstractModelTest {

	PowerUpInfo sold(PowerUpType type) {
		for (PowerUpInfo info : powerUpApi.getPowerUpsSellList()) {
			if (info.type == type) {
				return info;
			}
		}
		return null;
	}

	/** the loadout: slots opened by WITS, bought power-ups replace each other and are refunded */
	@Test
	public void buysAndRefundsPowerUps() {
		final List<Object> updated = new ArrayList<Object>();
		// Keeps the first argument of each entity-updated event, checked later to hold the changed
		// slot.
		powerUpApi.addEventConsumer(e -> {
			if (e.is(Api.EVENT_ENTITY_UPDATED)) {
				updated.add(e.getArg(0));
			}
		});
		worldApi.loadWorld(0);
		List<PowerUpSlot> slots = powerUpApi.getPowerUpSlots();
		assertEquals(3, slots.size());
		assertEquals(PowerUpSlotState.AVAILABLE, slots.get(0).state);
		assertEquals(PowerUpSlotState.LOCKED, slots.get(1).state);
		assertNull(sold(PowerUpType.CHERRY));

		playerApi.addCoins(100);
		// BOOST at 30 takes coins to 70; LIFE replacing it takes 30 more to 40, and removing the
		// slot returns all 60, back to 100.
		powerUpApi.buyPowerUp(sold(PowerUpType.BOOST));
		assertSame(sold(PowerUpType.BOOST), slots.get(0).info);
		assertEquals(70, coins());
		powerUpApi.buyPowerUp(sold(PowerUpType.LIFE));
		assertSame(sold(PowerUpType.LIFE), slots.get(0).info);
		assertEquals(40, coins());
		assertTrue(updated.contains(slots.get(0)));
		powerUpApi.removePowerUp(slots.get(0));
		assertNull(slots.get(0).info);
		assertEquals(100, coins());
	}

	/** bullets are chosen in a cycle; a bullet is paid when chosen, disabled without the coins */
	@Test
	public void choosesBullets() {
		worldApi.loadWorld(0);
		BulletSlot slot = powerUpApi.getBulletSlot();
		assertEquals(BulletType.SIMPLE, slot.info.type);
		// With no coins, SEEKER is chosen but disabled.
		powerUpApi.nextBullet();
		assertEquals(BulletType.SEEKER, slot.info.type);
		assertTrue(slot.disabled);
		powerUpApi.prevBullet();
		playerApi.addCoins(100);
		// Back to SIMPLE, then once more wraps round to FREEZING, paid at once from the 100 coins.
		powerUpApi.prevBullet();
		assertEquals(BulletType.FREEZING, slot.info.type);
		assertEquals(100 - slot.info.price, coins());
		// Going forward from FREEZING reaches SIMPLE and returns FREEZING's price.
		powerUpApi.nextBullet();
		assertEquals(BulletType.SIMPLE, slot.info.type);
		assertEquals(100, coins());
	}

	/** a refund pays a bullet that was not affordable; a paid bullet is not charged again */
	@Test
	public void refundPaysTheChosenBulletOnce() {
		worldApi.loadWorld(0);
		BulletSlot slot = powerUpApi.getBulletSlot();
		playerApi.addCoins(60);
		// LIFE takes 30 of the 60 coins, and the SEEKER chosen next cannot be paid from what is
		// left.
		powerUpApi.buyPowerUp(sold(PowerUpType.LIFE));
		powerUpApi.nextBullet();
		assertTrue(slot.disabled);
		// The 30 refunded pay for SEEKER, which leaves 30 and enables the slot.
		powerUpApi.removePowerUp(powerUpApi.getPowerUpSlots().get(0));
		assertFalse(slot.disabled);
		assertEquals(30, coins());
		// BOOST spends 30 and its refund returns it; SEEKER is not charged a second time, so coins
		// stay at 30.
		powerUpApi.buyPowerUp(sold(PowerUpType.BOOST));
		powerUpApi.removePowerUp(powerUpApi.getPowerUpSlots().get(0));
		assertFalse(slot.disabled);
		assertEquals(30, coins());
	}

	/** starting the level puts the loadout into gold bags and the bullet into the digger's gun */
	@Test
	public void startingAppliesLoadout() {
		debugSettings().mobGenerateDisabled = true;
		worldApi.loadWorld(0);
		playerApi.addCoins(100);
		// NAPALM costs 50 and the bullet after SIMPLE 30, leaving 20 once the level starts.
		powerUpApi.buyPowerUp(sold(PowerUpType.NAPALM));
		powerUpApi.nextBullet();
		worldApi.togglePaused();
		worldApi.startGame();
		// Exactly one bag carries the bought napalm, and the digger's gun holds the chosen bullet.
		assertEquals(1, units(Bag.class).stream().filter(b -> b.get(Bag.class).powerUpType == PowerUpType.NAPALM).count());
		assertSame(powerUpApi.getBulletSlot().info, digger().get(Shooter.class).bulletInfo);
		assertEquals(100 - 50 - 30, coins());
	}
}
