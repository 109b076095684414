/*
 * Checks that upgrade levels are bought with coins at rising prices and that bought levels change
 * the digger in a played level.
 */
package com.cm.digger.api.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Shooter;

import org.junit.Test;

public class UpgradeApiTest extends AbstractModelTest {

	/** upgrades are bought level by level with coins, while the coins last */
	@Test
	public void buysWithCoins() {
		Upgrade speed = upgradeApi.getUpgrade(UpgradeType.SPEED);
		// With no coins the first SPEED level, priced 100, cannot be bought.
		assertFalse(playerApi.isEnoughCoins(upgradeApi.getNextLevelPrice(speed)));
		playerApi.addCoins(100);
		assertTrue(playerApi.isEnoughCoins(upgradeApi.getNextLevelPrice(speed)));
		upgradeApi.increaseLevel(speed);
		assertEquals(1, speed.level);
		assertEquals(0, coins());
		// After one level the next costs 200, more than the coins left.
		assertEquals(200, upgradeApi.getNextLevelPrice(speed));
		assertFalse(playerApi.isEnoughCoins(upgradeApi.getNextLevelPrice(speed)));
		assertTrue(events.contains(UpgradeApi.EVENT_UPGRADE_BOUGHT));
		assertEquals(0.2f, upgradeApi.getNextLevelImpovenent(speed), 1e-5f);
	}

	/** bought upgrades change the digger: speed, gun reload time, lives */
	@Test
	public void upgradesChangeTheDigger() {
		// 100 for SPEED, 100 for GUN and 500 for EXTRALIFE, spent exactly.
		playerApi.addCoins(100 + 100 + 500);
		upgradeApi.increaseLevel(upgradeApi.getUpgrade(UpgradeType.SPEED));
		upgradeApi.increaseLevel(upgradeApi.getUpgrade(UpgradeType.GUN));
		upgradeApi.increaseLevel(upgradeApi.getUpgrade(UpgradeType.EXTRALIFE));
		play(0);
		// Base speed 3.5 times 1.1 and reload time 6 times 0.88; the extra life shows as 4 lives
		// in the player and in the chapter's survival lives.
		assertEquals(3.5f * 1.1f, digger().get(Move.class).speed, 1e-4f);
		assertEquals(6 * 0.88f, digger().get(Shooter.class).ammoReloadingTime, 1e-4f);
		assertEquals(4, (int) playerApi.getPlayer().lives.getValue());
		assertEquals(4, levelApi.getLocation(0).survivalLives);
	}
}
