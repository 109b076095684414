/*
 * Checks that score turns into extra lives, capped at the maximum.
 */
package com.cm.digger.api.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cm.digger.api.AbstractModelTest;

import org.junit.Test;

public class PlayerApiTest extends AbstractModelTest {

	int lives() {
		return playerApi.getPlayer().lives.getValue();
	}

	/** every 20000 points give a life, up to the most lives allowed */
	@Test
	public void pointsGiveLivesUpToMax() {
		// From 3 lives, 19999 points give none, one more point reaches 20000 and gives the fourth,
		// and 60000 more stop at 5 lives instead of 7.
		playerApi.getPlayer().lives.setValue(3);
		playerApi.addScore(19999);
		assertEquals(3, lives());
		playerApi.addScore(1);
		assertEquals(4, lives());
		assertTrue(events.contains(PlayerApi.EVENT_PLAYER_LIVE_ADDED_BY_POINTS));
		playerApi.addScore(60000);
		assertEquals(5, lives());
		assertTrue(events.contains(PlayerApi.EVENT_PLAYER_LIVES_TO_SCORE_UPDATED));
	}
}
