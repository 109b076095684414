/*
 * Turns consumed application events into Flurry analytics calls through flurryApi. consumeEvent
 * lets the superclass see each event first and logs nothing until initialized is set. Otherwise it
 * matches the event against a chain of known ids and builds an event name, and sometimes a
 * parameter map, from the event args or from the world, player, power-up, audio and level APIs.
 * coinsIntervalLabel sorts a coin count into a ten-wide range label for the end-of-level event.
 */
package com.cm.digger.view.gdx.flurry;

import com.badlogic.gdx.Screen;
import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.api.facebook.DiggerFacebookApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.model.world.World;
import com.cm.digger.view.gdx.audio.DiggerMusicAdapter;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.api.FlurryApi;
import lorvario.common.gdx.api.GooglePaymentApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.impl.TransitionScreen;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.event.IEvent;

public class DiggerFlurryAdapter extends GenericBean {
    /**
     * Bucket width and upper bound for coinsIntervalLabel; every count at or above the bound
     * shares one label.
     */
    private static final int COINS_INTERVAL_STEP = 10;
    private static final int MAX_COINS_INTERVAL = 200;
    @Autowired
    public GdxAudioManager gdxAudioManager;
    @Autowired
    public FlurryApi flurryApi;
    @Autowired
    public DiggerMusicAdapter diggerMusicAdapter;

    @Consume
    @Autowired
    public AwardApi awardApi;

    @Consume
    @Autowired
    public PlayerApi playerApi;

    @Consume
    @Autowired
    public UpgradeApi upgradeApi;

    @Consume
    @Autowired
    public DiggerFacebookApi facebookApi;

    @Consume
    @Autowired
    public SystemApi systemApi;

    @Consume
    @Autowired
    public WorldApi worldApi;

    @Consume
    @Autowired
    public GooglePaymentApi googlePaymentApi;

    @Autowired
    public LevelApi levelApi;

    @Autowired
    public PowerUpApi powerUpApi;

    @Consume
    @Autowired
    public ScreenManager screenManager;

    @Override
    public void consumeEvent(IEvent event) {
        super.consumeEvent(event);
        // Events that arrive before initialization are dropped without logging, after the
        // superclass has handled them.
        if (!initialized) {
            return;
        }
        Object[] args = event.getArgs();
        if (event.is(ScreenManager.EVENT_POPUP_SHOWN)) {
            // The popup object is expected at index 2, and only its simple class name is logged.
            if (args != null && args.length > 2) {
                flurryApi.logEvent("POPUP:" + args[2].getClass().getSimpleName());
            }
        } else if (event.is(PlayerApi.EVENT_PLAYER_COINS_BOUGHT)) {
            if (args != null && args.length > 0) {
                flurryApi.logEvent("COINS:BOUGHT " + args[0]);
            }
        } else if (event.is(PlayerApi.EVENT_PLAYER_COINS_BUY)) {
            if (args != null && args.length > 0) {
                flurryApi.logEvent("COINS:BUY " + args[0]);
            }
        } else if (event.is(ScreenManager.EVENT_SCREEN_CHANGED)) {
            if (args != null && args.length > 0 && args[0] instanceof Screen) {
                Screen screen = (Screen) args[0];
                // Transition screens are not logged; any other Screen is logged by its simple
                // class name.
                if (!(screen instanceof TransitionScreen)) {
                    flurryApi.logEvent("SCREEN:" + screen.getClass().getSimpleName());
                }
            }
        } else if (event.is(WorldApi.EVENT_GAME_STARTED)) {
            Map<String, String> eventParams = new HashMap<String, String>();
            // Each filled slot writes the same BAGS key, so only the last filled slot's name is
            // recorded.
            for (PowerUpSlot powerUpSlot : powerUpApi.getPowerUpSlots()) {
                if (powerUpSlot != null && powerUpSlot.info != null) {
                    eventParams.put("BAGS", powerUpSlot.info.name);
                }
            }

            // Unlike the slot loop, this has no null check, so the bullet slot and its info must
            // be set when a game starts.
            eventParams.put("BULLET", powerUpApi.getBulletSlot().info.name);
            // The level index is zero-based, so index 0 is logged as "1".
            eventParams.put("LEVEL", String.valueOf(worldApi.getWorld().level.index + 1));
            // The stored navigation value must be a String naming a NavigationType constant, or
            // valueOf throws.
            eventParams.put("CONTROL", NavigationType.valueOf((String) playerApi.getNavigationTypeEntry().getValue()).toString());
            eventParams.put("MUSIC", gdxAudioManager.isMuteMusic() ? "OFF" : (String) diggerMusicAdapter.getSelectedMusicIdEntry().getValue());
            eventParams.put("SOUND", gdxAudioManager.isMuteSounds() ? "OFF" : "ON");
            flurryApi.logEvent("START:" + levelApi.getPlayMode(), eventParams);
        } else if (event.is(WorldApi.EVENT_WORLD_COMPLETED)) {
            Level.Completion completition = worldApi.getWorld().completion;
            World world = worldApi.getWorld();

            Map<String, String> eventParams = new HashMap<String, String>();
            // A null completion is logged as LOSE; otherwise its toString is used.
            eventParams.put("COMPLETITION", completition == null ? "LOSE" : completition.toString());
            eventParams.put("LEVEL", String.valueOf(world.level.index + 1));
            eventParams.put("COINS", coinsIntervalLabel(world.coins));
            eventParams.put("STARS", String.valueOf(world.stars));
            flurryApi.logEvent("END:" + levelApi.getPlayMode(), eventParams);
        } else if (event.is(UpgradeApi.EVENT_UPGRADE_BOUGHT)) {
            // args[1] must be an Integer; args[0] goes through String.valueOf, so a null type is
            // logged as "null".
            if (args != null && args.length > 1 && args[1] instanceof Integer) {
                Map<String, String> eventParams = new HashMap<String, String>();
                eventParams.put("TYPE", String.valueOf(args[0]));
                eventParams.put("LEVEL", String.valueOf(args[1]));
                flurryApi.logEvent("UPGRADE", eventParams);
            }
        } else if (event.is(SystemApi.EVENT_SYSTEM_OPEN_FILE)) {
            // args[0] must be a String; any path containing "facebook" in any letter case counts
            // as a like.
            if (args != null && args.length > 0 && ((String) args[0]).toLowerCase().contains("facebook")) {
                flurryApi.logEvent("FB LIKE");
            }
        } else if (event.is(DiggerFacebookApi.EVENT_FACEBOOK_SHARE_AWARDS)) {
            if (args != null && args.length > 0) {
                flurryApi.logEvent("FB AWARDS:" + args[0]);
            }
        } else if (event.is(DiggerFacebookApi.EVENT_FACEBOOK_SHARE_UNLOCK_LOCATION)) {
            if (args != null && args.length > 0) {
                flurryApi.logEvent("FB UNLOCK:" + args[0]);
            }
        } else if (event.is(DiggerFacebookApi.EVENT_FACEBOOK_AUTHORIZED)) {
            flurryApi.logEvent("FB AUTHORIZED");

        } else if (event.is(AwardApi.EVENT_PREFIX_AWARD_GAINED)) {
            if (args != null && args.length > 0) {
                flurryApi.logEvent("AWARDS:" + args[0]);
            }
        }
    }

    /**
     * Returns the first ten-wide bucket whose upper bound exceeds coins. For example, 37 fails 10,
     * 20 and 30 and passes 40, giving "30-40". Zero and negative counts give "0-10", and 200 or
     * more gives ">200".
     */
    private String coinsIntervalLabel(int coins) {
        for (int i = COINS_INTERVAL_STEP; i <= MAX_COINS_INTERVAL; i += COINS_INTERVAL_STEP) {
            if (coins < i) {
                return (i - COINS_INTERVAL_STEP) + "-" + i;
            }
        }
        return ">" + MAX_COINS_INTERVAL;

    }
}
