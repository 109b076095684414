/*
 * Covers level and chapter progress: survival runs carry score and lives and reset when lost,
 * winning the last level of chapter 0 opens chapter 1 and level 20, and locked levels and chapters
 * open for coins. Levels are won through takeAllEmeralds with monster spawning off.
 */
package com.cm.digger.api.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.location.Location;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.PlayMode;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Emerald;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;

import org.junit.Test;

public class LevelApiTest extends AbstractModelTest {

	int score() {
		return playerApi.getPlayer().score.getValue();
	}

	/**
	 * Copies the emerald list first, so destroying units does not disturb the loop.
	 */
	void takeAllEmeralds() {
		for (Unit emerald : units(Emerald.class)) {
			DiggerUnitHelper.sendDestroy(emerald);
		}
	}

	/** survival carries score and lives from level to level; losing resets the chapter run */
	@Test
	public void survivalProgression() {
		debugSettings().mobGenerateDisabled = true;
		Location location = levelApi.getLocation(0);
		levelApi.setPlayMode(PlayMode.SURVIVAL);
		levelApi.setLocation(location);
		World world = play(0);
		// Moving west digs toward an emerald; the score reaches 50 when it is eaten.
		move(Dir.W);
		assertTrue(runUntil(5, () -> score() >= 50));
		takeAllEmeralds();
		// The won level moves the run on: survival level 1, best run 1 and the 50 points kept in
		// the location.
		assertEquals(1, location.survivalLevel);
		assertEquals(1, location.survivalBestRun);
		assertEquals(50, location.survivalScore);
		assertTrue(events.contains(LevelApi.EVENT_SURVIVAL_LEVEL_COMPLETE));
		worldApi.destroyWorld();

		// The next level begins with the carried 50 points and 3 lives.
		world = play(1);
		assertEquals(50, score());
		assertEquals(3, (int) playerApi.getPlayer().lives.getValue());
		// Each destroy costs a life; after each the test waits up to 3 seconds for the digger to
		// return or the world to fail, and the third loss fails it.
		for (int i = 0; i < 3; i++) {
			DiggerUnitHelper.sendDestroy(digger());
			// Copy for the lambda, since world is assigned twice and is not effectively final.
			World w = world;
			assertTrue(runUntil(3, () -> digger() != null || w.failed));
		}
		assertTrue(world.failed);
		// Losing resets the run to level 0, score 0 and 3 lives but keeps the best score and best
		// run.
		assertEquals(0, location.survivalLevel);
		assertEquals(0, location.survivalScore);
		assertEquals(3, location.survivalLives);
		assertEquals(50, location.survivalBestScore);
		assertEquals(1, location.survivalBestRun);
	}

	/** only the first chapter and level are open; the chapter's last level opens the next chapter */
	@Test
	public void chapterCompletionUnlocksNextChapter() {
		assertFalse(levelApi.getLocation(0).locked);
		assertTrue(levelApi.getLocation(1).locked);
		assertFalse(levelApi.getLevel(0).locked);
		assertTrue(levelApi.getLevel(1).locked);
		debugSettings().mobGenerateDisabled = true;
		// Level 19 is played while locked; winning it completes chapter 0.
		play(19);
		takeAllEmeralds();
		assertTrue(levelApi.getLocation(0).completed);
		assertFalse(levelApi.getLocation(1).locked);
		assertFalse(levelApi.getLevel(20).locked);
		assertTrue(levelApi.getLocation(2).locked);
		assertTrue(events.contains(LevelApi.EVENT_ARCADE_LOCATION_UNLOCKED_BY_COMPLETING_LEVELS));
	}

	/** locked levels and chapters open for coins, only with enough coins */
	@Test
	public void unlocksForCoins() {
		Level level = levelApi.getLevel(5);
		int price = levelApi.getLevelUnlockPrice(level);
		// The price is 100 per level index, so level 5 costs 500.
		assertEquals(5 * 100, price);
		assertFalse(levelApi.canUnlockLevel(level));
		playerApi.addCoins(price);
		assertTrue(levelApi.canUnlockLevel(level));
		levelApi.unlockLevel(level);
		// Unlocking level 5 opens lower levels such as 1 but not level 6, and spends every coin.
		assertFalse(levelApi.getLevel(1).locked);
		assertFalse(level.locked);
		assertTrue(levelApi.getLevel(6).locked);
		assertEquals(0, coins());

		Location location = levelApi.getLocation(1);
		assertFalse(levelApi.canUnlockLocation(location));
		// Pays exactly the chapter's unlock price; the chapter's first level, 20, opens with it.
		playerApi.addCoins(location.locationInfo.unlockPrice);
		levelApi.unlockLocation(location);
		assertFalse(location.locked);
		assertFalse(levelApi.getLevel(20).locked);
		assertEquals(0, coins());
		assertTrue(events.contains(LevelApi.EVENT_LOCATION_UNLOCKED));
	}
}
