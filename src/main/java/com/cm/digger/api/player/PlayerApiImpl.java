/*
 * Keeps the player's score, lives and coins in holders created at init and applies the game rules
 * to them. Coins start from the saved PlayerData, or a fresh one when nothing loads. Score starts
 * at zero and lives at the configured count, so only coins survive through saveData. Score gains
 * award extra lives at each multiple of playerLiveAddScore, and lives are clamped between zero and
 * playerLivesMax.
 */
package com.cm.digger.api.player;

import com.cm.digger.model.info.ModelSettingsInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.model.player.Player;
import com.cm.digger.model.player.PlayerData;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;

public class PlayerApiImpl extends AbstractApi implements PlayerApi {
	
	@Autowired
	public PreferencesApi preferencesApi;
	@Autowired
	public SystemApi systemApi;
	@Autowired
	public InfoApi infoApi;
	
	Player player;
	ModelSettingsInfo modelSettings;
	
	@Override
	public void init() {
		super.init();
		
		// Settings must load before the holders, since lives start from modelSettings.playerLives.
		modelSettings = infoApi.getInfo(RootInfo.class).modelSettings;
			
		PlayerData data = preferencesApi.loadEntitySafe(PlayerData.class);
		if (data == null) {
			data = new PlayerData();
		}
		
		player = new Player();
		player.score = systemApi.createHolder(Integer.class, HOLDER_PLAYER_SCORE, 0, true);
		player.lives = systemApi.createHolder(Integer.class, HOLDER_PLAYER_LIVES, modelSettings.playerLives, true);
		player.coins = systemApi.createHolder(Integer.class, HOLDER_PLAYER_COINS, data.coins, true);
	}
	
	@Override
	public Player getPlayer() {
		return player;
	}
	
	@Override
	public void addScore(int score) {
		// Only positive gains are supported; the life thresholds below assume the score only
		// grows.
		assert score > 0; // other case isn't implemented
		
		int prevScore = player.score.getValue();
		player.score.setValue(prevScore + score);
		
		// One life is added per threshold crossed, using integer division: with playerLiveAddScore
		// 1000, going from 950 to 2100 gives levels 0 and 2, so 2 lives.
		int oldLiveLevel = prevScore / modelSettings.playerLiveAddScore;
		int nextLiveLevel = (prevScore + score) / modelSettings.playerLiveAddScore;
		int addLivesCount = nextLiveLevel - oldLiveLevel;
		if (addLivesCount > 0) {
			addLives(addLivesCount);
			fireEvent(EVENT_PLAYER_LIVE_ADDED_BY_POINTS);
		}
	}
	
	@Override
	public void addLives(int lives) {
		int prevLives = player.lives.getValue();
		int val = prevLives + lives;
		// Negative sums are clamped to zero.
		if (val < 0) {
			val = 0;
		}
		// Extra lives above the maximum are dropped, and EVENT_PLAYER_LIVES_TO_SCORE_UPDATED fires
		// even when lives were already full.
		if (val > modelSettings.playerLivesMax) {
			val = modelSettings.playerLivesMax;
			fireEvent(EVENT_PLAYER_LIVES_TO_SCORE_UPDATED);
		}
		// EVENT_PLAYER_LIVES_UPDATED fires only on a real change, so adding to full lives fires
		// just the to-score event.
		if (prevLives != val) {
			player.lives.setValue(val);
			fireEvent(EVENT_PLAYER_LIVES_UPDATED);
		}
	}
	
	@Override
	public void addCoins(int coins) {
		// Zero is a no-op; negative amounts fire EVENT_PLAYER_COINS_SPENT with the negative value,
		// and positive ones fire nothing here.
		if (coins != 0) {
			player.coins.setValue(player.coins.getValue() + coins);
			if (coins < 0 ) {
				fireEvent(EVENT_PLAYER_COINS_SPENT, coins); 
			}
		}
	}
	
	@Override
	public void buyCoins(int amount) {
		addCoins(amount);
		fireEvent(EVENT_PLAYER_COINS_BOUGHT, amount);
	}
	
	@Override
	public boolean isEnoughCoins(int coins) {
		return player.coins.getValue() >= coins;
	}
	
	@Override
	public PreferencesApi.Entry<String> getNavigationTypeEntry() {
		// Entry keyed by NavigationType's simple name, defaulting to RIGHT.
		return preferencesApi.getEntry(PreferencesApi.Entry.Type.STRING, NavigationType.class.getSimpleName(), NavigationType.RIGHT.toString());
	}
	
	@Override
	public void saveData() {
		// transfer data to persistent entity & save
		PlayerData playerData = new PlayerData();
		// Only coins are persisted; score and lives reset on each init.
		playerData.coins = player.coins.getValue();
		
		preferencesApi.saveEntity(playerData);
	}
	
}
