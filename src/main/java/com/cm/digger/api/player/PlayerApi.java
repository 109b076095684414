/*
 * Contract for the player state service: score, lives and coins, coin purchases, saving, and the
 * stored navigation type, along with the event ids and holder names it uses.
 */
package com.cm.digger.api.player;

import com.cm.digger.model.player.Player;

import lorvario.common.gdx.api.Api;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.util.lang.event.EventHelper;

public interface PlayerApi extends Api {
	/**
	 * Every event id below starts with this prefix computed from the interface.
	 */
	String EVENT_PREFIX = EventHelper.getEventPrefix(PlayerApi.class);
	String EVENT_PLAYER_LIVES_UPDATED = EVENT_PREFIX + "EVENT_PLAYER_LIVES_UPDATED";
	String EVENT_PLAYER_LIVE_ADDED_BY_POINTS = EVENT_PREFIX + "EVENT_PLAYER_LIVE_ADDED_BY_POINTS";
	String EVENT_PLAYER_LIVES_TO_SCORE_UPDATED = EVENT_PREFIX + "EVENT_PLAYER_LIVES_TO_SCORE_UPDATED";
	String EVENT_PLAYER_COINS_SPENT = EVENT_PREFIX + "PLAYER_COINS_SPENT";
	/**
	 * Fired by buyCoins after coins are credited, unlike EVENT_PLAYER_COINS_BUY, which fires on
	 * the request.
	 */
	String EVENT_PLAYER_COINS_BOUGHT = EVENT_PREFIX + "PLAYER_COINS_BOUGHT";
	/**
	 * Fired from UI level request of external coins buying
	 */
	String EVENT_PLAYER_COINS_BUY = EVENT_PREFIX + "EVENT_PLAYER_COINS_BUY"; 
	
	/**
	 * Names under which the player's score, lives and coins holders are created.
	 */
	String HOLDER_PLAYER_SCORE = "Player.score";
	String HOLDER_PLAYER_LIVES = "Player.lives";
	String HOLDER_PLAYER_COINS = "Player.coins";
	
	void saveData();

	Player getPlayer();

	void addScore(int score);
	
	void addLives(int lives);
	
	void addCoins(int coins);
	
	boolean isEnoughCoins(int coins);
	
	/**
	 * Credits coins and fires the bought event; addCoins alone does not fire it.
	 */
	void buyCoins(int amount);

	PreferencesApi.Entry<String> getNavigationTypeEntry();
	
}
