/*
 * Builds up progress, restarts the context over the same user.home and checks that coins, upgrade
 * level, level results, unlocks and award counters are read back.
 */
package com.cm.digger.api.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.model.awards.Award;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.unit.components.Emerald;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

import org.junit.Test;

public class PersistenceApiTest extends AbstractModelTest {

	/** coins, upgrades, level results, unlocks and awards come back after a restart */
	@Test
	public void progressSurvivesRestart() {
		debugSettings().mobGenerateDisabled = true;
		playerApi.buyCoins(1000);
		upgradeApi.increaseLevel(upgradeApi.getUpgrade(UpgradeType.SPEED));
		play(0);
		for (Unit emerald : units(Emerald.class)) {
			DiggerUnitHelper.sendDestroy(emerald);
		}
		worldApi.destroyWorld();
		int coins = coins();
		// 1000 bought, 100 for the first SPEED level, 5 for winning level 0: 905.
		assertEquals(1000 - 100 + 5, coins);

		// Everything checked below comes from what was saved before the context was destroyed.
		restart();
		assertEquals(coins, coins());
		assertEquals(1, upgradeApi.getUpgrade(UpgradeType.SPEED).level);
		Level level = levelApi.getLevel(0);
		assertTrue(level.completedByDiamonds);
		assertEquals(1, level.completedStars);
		assertFalse(levelApi.getLevel(1).locked);
		assertTrue(levelApi.getLevel(2).locked);
		assertEquals(1, awardApi.getAward(Award.AwardType.mechanic).currentValue);
		assertEquals(1, awardApi.getAward(Award.AwardType.constellation).currentValue);
	}
}
