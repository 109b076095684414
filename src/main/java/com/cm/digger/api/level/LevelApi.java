/*
 * Contract for level and location progress: lookup by index, star totals, unlocking by stars or
 * coins, completion checks, the arcade or survival play mode, the current location and saving.
 * Each event name is the EventHelper prefix for this interface followed by a fixed suffix, so
 * listeners must compare against these constants.
 */
package com.cm.digger.api.level;

import com.cm.digger.model.level.Level;
import com.cm.digger.model.level.Level.Completion;
import com.cm.digger.model.location.Location;
import com.cm.digger.model.world.PlayMode;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.util.lang.event.EventHelper;

public interface LevelApi extends Api {

	String EVENT_PREFIX = EventHelper.getEventPrefix(LevelApi.class);

	String EVENT_SURVIVAL_LEVEL_COMPLETE = EVENT_PREFIX + "SURVIVAL_LEVEL_COMPLETE";
	String EVENT_ARCADE_LEVEL_COMPLETE = EVENT_PREFIX + "ARCADE_LEVEL_COMPLETE";
	String EVENT_LOCATION_UNLOCKED = EVENT_PREFIX + "EVENT_LOCATION_UNLOCKED";
	String EVENT_LEVEL_UNLOCKED = EVENT_PREFIX + "EVENT_LEVEL_UNLOCKED";
	String EVENT_ARCADE_LOCATION_UNLOCKED_BY_COMPLETING_LEVELS = EVENT_PREFIX + "ARCADE_LOCATION_UNLOCKED_BY_COMPLETING_LEVELS";

	Level getLevel(int index);

	int getCompletedStars(Location l);

	Location getLocation(int index);

	List<Level> getLevels();

	List<Level> getLevels(Location l);

	List<Location> getLocations();

	/**
	 * In LevelApiImpl a null completion counts as a failed run: survival resets the location and
	 * arcade changes nothing.
	 */
	void completeLevel(Level l, Completion completion, int score);
	
	void unlockLevel(Level level);
	
	boolean canUnlockLevel(Level level);
	
	int getLevelUnlockPrice(Level level);

	void unlockLocation(Location l);

	boolean canUnlockLocation(Location l);

    void resetLocation(Location l);

	int getGainedStarsCount();

	boolean isAllLevelsInLocationCompletedBy(Completion completion);

	boolean isAllLevelsInLocationCompleted(Location loc);

	float getLocationProgress(Location l);

	PlayMode getPlayMode();

	void setPlayMode(PlayMode playMode);

	Location getLocation();

	void setLocation(Location l);

    boolean isLastLocationLevel(Level level);
    
    boolean isLastLocation(Location l);
    
	/**
	 * In LevelApiImpl this writes levels and then locations to preferences; nothing is persisted
	 * until it is called.
	 */
	void saveData();

}
