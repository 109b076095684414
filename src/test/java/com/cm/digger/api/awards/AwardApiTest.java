/*
 * Checks award counters: buying upgrades and spending coins raise mechanic and bigSpender, and
 * winning each of the first twenty levels by emeralds raises constellation and unlocks the chapter
 * awards. Gained awards are counted from the event ids the base class records from AwardApi.
 */
package com.cm.digger.api.awards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.model.awards.Award;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.unit.components.Emerald;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

import org.junit.Test;

public class AwardApiTest extends AbstractModelTest {

	/** upgrades bought and coins spent count towards awards; reaching the value unlocks them as new */
	@Test
	public void unlocksAwardsByCounters() {
		// All 5100 coins go on upgrade levels; for each type the loop stops at the maximum level
		// or when the next price is more than the coins left, and the test expects 12 levels and
		// 5100 spent.
		playerApi.addCoins(5100);
		for (UpgradeType type : new UpgradeType[] {UpgradeType.SPEED, UpgradeType.GUN, UpgradeType.APPETITE}) {
			Upgrade upgrade = upgradeApi.getUpgrade(type);
			while (!upgradeApi.isMaxLevel(upgrade) && playerApi.isEnoughCoins(upgradeApi.getNextLevelPrice(upgrade))) {
				upgradeApi.increaseLevel(upgrade);
			}
		}
		Award mechanic = awardApi.getAward(Award.AwardType.mechanic);
		Award bigSpender = awardApi.getAward(Award.AwardType.bigSpender);
		assertEquals(12, mechanic.currentValue);
		assertEquals(5100, bigSpender.currentValue);
		assertFalse(mechanic.isLocked);
		assertTrue(bigSpender.isNew);
		assertTrue(awardApi.getAward(Award.AwardType.jeweller).isLocked);
		// Both unlocked awards, mechanic and bigSpender, count as new, with one gained event each.
		assertEquals(2, awardApi.getNewAwardsCount());
		assertEquals(2, events.stream().filter(AwardApi.EVENT_PREFIX_AWARD_GAINED::equals).count());
	}

	/** winning every level of a chapter by emeralds (all of them open) gives its chapter award and glitter */
	@Test
	public void unlocksChapterAwards() {
		// No generated monsters, so each level ends only by its emeralds.
		debugSettings().mobGenerateDisabled = true;
		// Paying for and unlocking level 19 opens the levels below it too, so levels 0 to 19 can
		// all be played.
		playerApi.addCoins(levelApi.getLevelUnlockPrice(levelApi.getLevel(19)));
		levelApi.unlockLevel(levelApi.getLevel(19));
		for (int i = 0; i < 20; i++) {
			play(i);
			for (Unit emerald : units(Emerald.class)) {
				// Destroying every emerald wins the level by emeralds without digging; the next
				// line checks the level ended.
				DiggerUnitHelper.sendDestroy(emerald);
			}
			assertTrue(worldApi.getWorld().completion != null);
			worldApi.destroyWorld();
		}
		// One constellation point per level won, 20 in all.
		assertEquals(20, awardApi.getAward(Award.AwardType.constellation).currentValue);
		assertFalse(awardApi.getAward(Award.AwardType.apprenticeDigger).isLocked);
		assertFalse(awardApi.getAward(Award.AwardType.glitter).isLocked);
		assertTrue(awardApi.getAward(Award.AwardType.personal).isLocked);
	}
}
