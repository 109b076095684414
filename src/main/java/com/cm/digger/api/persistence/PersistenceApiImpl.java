/*
 * Writes award, player, level and upgrade data to preferences in one batch, on destroy and
 * whenever a consumed API fires one of the listed save events. saveAll turns auto flush off, lets
 * each API write its own data, then flushes once and turns auto flush back on.
 */
package com.cm.digger.api.persistence;

import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.upgrade.UpgradeApi;

import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.IEvent;

public class PersistenceApiImpl extends AbstractApi implements PersistenceApi {
	/**
	 * Event ids that trigger a full save; a new progress event needs its id here to be persisted
	 * immediately.
	 */
	static final String[] SAVE_EVENTS = {
		LevelApi.EVENT_SURVIVAL_LEVEL_COMPLETE,
		LevelApi.EVENT_ARCADE_LEVEL_COMPLETE,
		LevelApi.EVENT_LEVEL_UNLOCKED,
		LevelApi.EVENT_LOCATION_UNLOCKED,
		UpgradeApi.EVENT_UPGRADE_BOUGHT,
		PlayerApi.EVENT_PLAYER_COINS_BOUGHT
	};
	@Autowired
	public PreferencesApi preferencesApi;
	@Autowired
	public SystemApi systemApi;
	@Autowired
	@Consume
	public AwardApi awardApi;
	@Autowired
	@Consume
	public LevelApi levelApi;
	@Autowired
	@Consume
	public PlayerApi playerApi;
	@Autowired
	@Consume
	public UpgradeApi upgradeApi;
	
	@Override
	public void destroy() {
		saveAll();
		super.destroy();
	}
	
	protected void saveAll() {
		if (log.isInfoEnabled()) {
			log.info("Writing persistent data");
		}
		
		// With auto flush off, the four saveData calls below don't each flush; the single flush
		// afterwards writes them together.
		preferencesApi.autoFlush().setValue(false);
		
		awardApi.saveData();
		playerApi.saveData();
		levelApi.saveData();
		upgradeApi.saveData();
		
		preferencesApi.flush();
		// Auto flush is restored so later single preference writes go out on their own again.
		preferencesApi.autoFlush().setValue(true);
	}
	
	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);
		
		// Matching is by event id only; any other event gets just the base handling.
		if (LangHelper.contains(SAVE_EVENTS, event.getId())) {
			if (log.isInfoEnabled()) {
				log.info("Writing persistent data on event " + event);
			}
			saveAll();
		}
	}
	
}
