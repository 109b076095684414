/*
 * Holds in-memory Level and Location objects built from info data, restores their state from
 * preferences, applies arcade and survival completion rules, and sells unlocks for coins through
 * PlayerApi. init fixes the order: locations are built first because each level finds its location
 * by index range, then persisted flags overwrite the defaults. Changes fire entity-updated and
 * named events but are written back only when saveData is called. It also listens to UpgradeApi so
 * an extra-life upgrade raises survival lives.
 */
package com.cm.digger.api.level;

import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.info.LocationInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.info.WorldInfo;
import com.cm.digger.model.info.WorldsInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.level.Level.Completion;
import com.cm.digger.model.location.Location;
import com.cm.digger.model.persistence.PersistentLevels;
import com.cm.digger.model.persistence.PersistentLocations;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.model.world.PlayMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.event.IEvent;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class LevelApiImpl extends AbstractApi implements LevelApi {

	protected static final Log LOG = LogFactory.getLog(LevelApiImpl.class);

	/**
	 * Stars needed to unlock each level, indexed by global level index: 60 entries in three rows
	 * of 20, each row starting at 0. For example, index 24 needs 5. A level index past the end
	 * throws ArrayIndexOutOfBoundsException in getUnlockStars.
	 */
	private static int[] unlockLevelStars = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 17, 19, 21, 23, 25,
		0, 1, 2, 3, 5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35,
		0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 27, 30, 33, 36, 39, 42, 45
	};

	@Autowired
	public InfoApi infoApi;

	@Autowired
	public PlayerApi playerApi;

	@Autowired
	public PreferencesApi preferencesApi;

	@Autowired
	public UpgradeApi upgradeApi;

	/**
	 * Current location; init sets it to location 0.
	 */
	Location location = null;

	private List<Location> locations;

	private List<Level> levels;

	/**
	 * Maps each location to its levels in ascending index order; filled only by createLevels.
	 */
	private Map<Location, List<Level>> locationLevelsMap = new HashMap<Location, List<Level>>();

	/**
	 * Starts as ARCADE on every launch because it is not among the persisted fields.
	 */
	PlayMode playMode = PlayMode.ARCADE;

	@Override
	public void init() {
		super.init();

		createLocations();
		applyPersistentLocations();

		/** Set default Location */
		location = getLocation(0);

		// Levels must come after locations, since findLocationForWorld scans the locations list.
		createLevels();
		applyPersistentLevels();

		// Extra-life upgrades arrive through this subscription and are handled in consumeEvent.
		upgradeApi.addEventConsumer(this, EVENT_ENTITY_UPDATED);


	}

	private void createLocations() {

		List<LocationInfo> locationInfos = this.getLocationInfos();
		locations = new ArrayList<Location>(locationInfos.size());
		Location l;
		for (LocationInfo li : locationInfos) {
			l = new Location();
			// Only the location at info index 0 starts unlocked; resetLocation needs upgradeApi
			// and infoApi already injected.
			l.locked = li.index > 0;
			l.locationInfo = li;
			resetLocation(l);
			locations.add(l);
		}
	}

	private void applyPersistentLocations() {
		try {
			// A null result keeps the defaults. The arrays are read by list position, so a saved
			// array shorter than the list throws and is caught below, leaving earlier entries
			// already overwritten.
			PersistentLocations pl = preferencesApi.loadEntity(PersistentLocations.class);
			if (pl != null) {
				for (int i = 0; i < locations.size(); i++) {
					Location l = getLocation(i);
					l.locked = pl.locked[i];
					l.completed = pl.completed[i];
					l.survivalBestRun = pl.survivalBestRun[i];
					l.survivalLevel = pl.survivalLevel[i];
					l.survivalBestScore = pl.survivalBestScore[i];
					l.survivalScore = pl.survivalScore[i];
					l.survivalLives = pl.survivalLives[i];
				}
			}
		}
		catch (Exception e) {
			log.warn("Failed to apply persisten locations", e);
		}
	}

	private void createLevels() {

		// One Level per world entry; the level index is the world's position.
		ArrayList<WorldInfo> worldInfos = infoApi.getInfo(WorldsInfo.class).worlds;

		levels = new ArrayList<Level>(worldInfos.size());
		for (int i = 0; i < worldInfos.size(); i++) {
			Level l = new Level();
			levels.add(l);
			l.index = i;
			// Throws NullPointerException if no location range covers i.
			l.location = findLocationForWorld(i);
			l.locked = i > 0;
			l.unlockStars = getUnlockStars(i);
			List<Level> levelList = locationLevelsMap.get(l.location);
			if (levelList == null) {
				levelList = new ArrayList<Level>(32);
				locationLevelsMap.put(l.location, levelList);
			}
			levelList.add(l);
		}
	}

	private int getUnlockStars(int i) {
		return LevelApiImpl.unlockLevelStars[i];
	}

	private void applyPersistentLevels() {
		try {
			PersistentLevels persLevels = preferencesApi.loadEntity(PersistentLevels.class);
			if (persLevels != null) {
				Level l;
				for (int i = 0; i < levels.size(); i++) {
					l = levels.get(i);
					// Same rule as locations: short arrays throw part-way and the error is only
					// logged.
					l.completedByDiamonds = persLevels.completedByDiamonds[i];
					l.completedByMonsters = persLevels.completedByMonsters[i];
					l.completedStars = persLevels.completedStars[i];
					l.locked = persLevels.locked[i];
					l.bestScore = persLevels.bestScore[i];
				}
			}
		}
		catch (Exception e) {
			log.warn("Failed to apply persisten levels", e);
		}
	}

	private void savePersistentLevels() {
		if (LOG.isInfoEnabled()) LOG.info("Write persistent levels");
		int length = levels.size();
		// Builds parallel arrays by level index, the same layout applyPersistentLevels reads.
		PersistentLevels pl = new PersistentLevels();
		pl.completedByDiamonds = new boolean[length];
		pl.completedByMonsters = new boolean[length];
		pl.completedStars = new int[length];
		pl.locked = new boolean[length];
		pl.bestScore = new int[length];
		Level l;

		for (int i = 0; i < length; i++) {
			l = levels.get(i);
			pl.completedByDiamonds[i] = l.completedByDiamonds;
			pl.completedByMonsters[i] = l.completedByMonsters;
			pl.completedStars[i] = l.completedStars;
			pl.locked[i] = l.locked;
			pl.bestScore[i] = l.bestScore;
		}

		preferencesApi.saveEntity(pl);

	}

	private void savePersistentLocations() {
		if (LOG.isInfoEnabled()) LOG.info("Write persistent locations");
		PersistentLocations pL = new PersistentLocations();
		int length = locations.size();
		pL.locked = new boolean[length];
		pL.completed = new boolean[length];
		pL.survivalBestRun = new int[length];
		pL.survivalLevel = new int[length];
		pL.survivalBestScore = new int[length];
		pL.survivalScore = new int[length];
		pL.survivalLives = new int[length];
		for (int i = 0; i < locations.size(); i++) {
			Location l = getLocation(i);
			pL.locked[i] = l.locked;
			pL.completed[i] = l.completed;
			pL.survivalBestRun[i] = l.survivalBestRun;
			pL.survivalLevel[i] = l.survivalLevel;
			pL.survivalBestScore[i] = l.survivalBestScore;
			pL.survivalScore[i] = l.survivalScore;
			pL.survivalLives[i] = l.survivalLives;
		}

		preferencesApi.saveEntity(pL);

	}

	private Location findLocationForWorld(int i) {
		// Returns the first location whose inclusive range holds i; with ranges 0-19 and 20-39, i
		// = 20 gives the second.
		for (Location l : locations) {
			if (l.locationInfo.firstLevelIndex <= i
					&& l.locationInfo.lastLevelIndex >= i) {
				return l;
			}
		}
		throw new NullPointerException("No location for world index " + i);
	}

	@Override
	public List<Level> getLevels() {
		return levels;
	}

	@Override
	public Level getLevel(int index) {
		return getLevels().get(index);
	}

	@Override
	public void completeLevel(Level l, Completion completion, int score) {

		switch (getPlayMode()) {
			case SURVIVAL:
				// A survival win advances survivalLevel; a failure resets lives, score and level
				// but keeps the best run and best score.
				if (completion != null) {
					l.location.survivalLevel++;
				}
				else {
					resetLocation(l.location);
				}
				updateEntity(l.location);
				fireEvent(EVENT_SURVIVAL_LEVEL_COMPLETE);
				break;
			case ARCADE:
				// In arcade a null completion skips everything below, leaving only the final
				// update.
				if (completion != null) {
					switch (completion) {
						case EMERALDS:
							l.completedByDiamonds = true;
							break;
						case MONSTERS:
							l.completedByMonsters = true;
							break;
                        default:
                            break;
					}

					// Finishing a location's last level marks it completed and unlocks the next
					// one.
					if (isLastLocationLevel(l)) {
						//unlock next location
						completeLocation(l.location);
					}
					//update next levels (of current location) unlock
					Location loc = l.location;
					// Unlocks every level of this location whose threshold the location's star
					// total now meets; levels are never locked again here.
					for (int i = loc.locationInfo.firstLevelIndex; i <= loc.locationInfo.lastLevelIndex; i++) {
						if (getCompletedStars(loc) >= getUnlockStars(i)) {
							getLevel(i).locked = false;
						}
					}
					fireEvent(EVENT_ARCADE_LEVEL_COMPLETE);
				}
				break;
            default:
                break;
        }
		updateEntity(l.location);
	}

	public void updateEntity(final AbstractEntity entity) {
		fireEntityUpdated(entity);
	}

	@Override
	public int getCompletedStars(Location l) {
		Level level;
		int count = 0;
		// Adds completedStars for every level in the location, whether or not a completion flag is
		// set.
		for (int i = levels.size() - 1; i >= 0; i--) {
			level = levels.get(i);
			count += level.location.equals(l) ? level.completedStars : 0;
		}
		return count;
	}

	@Override
	public List<Location> getLocations() {
		return locations;
	}

	private List<LocationInfo> getLocationInfos() {
		return this.infoApi.getInfo(RootInfo.class).locations;
	}

	@Override
	public List<Level> getLevels(Location l) {
		// These checks run only with assertions enabled; otherwise an unknown location returns
		// null.
		assert l != null;
		assert locationLevelsMap.get(l) != null;
		return locationLevelsMap.get(l);
	}

	@Override
	public void unlockLevel(Level level) {

		// The check runs only with assertions enabled, so callers must call canUnlockLevel first.
		assert canUnlockLevel(level);
		playerApi.addCoins(-getLevelUnlockPrice(level));

		// Unlocks every level from the location's first one through the requested one, which
		// matches what getLevelUnlockPrice charged.
		for (int i = level.location.locationInfo.firstLevelIndex; i <= level.location.locationInfo.lastLevelIndex; i++) {
			Level l = getLevel(i);
			if (l.locked) {
				l.locked = false;
			}

			//stop once the requested level is reached
			if (level.index == i) {
				break;
			}
		}
		updateEntity(level);
		fireEvent(EVENT_LEVEL_UNLOCKED, level);
	}

	@Override
	public boolean canUnlockLevel(Level level) {
		// A locked level can be unlocked when the location's stars meet its threshold or the
		// player can pay the full price; an unlocked level always gives false.
		boolean enoughCoins = playerApi.isEnoughCoins(getLevelUnlockPrice(level));

		return
				level.locked ? getCompletedStars(level.location) >= level.unlockStars || enoughCoins : false;
	}

	@Override
	public boolean isLastLocationLevel(Level level) {
		return level.location.locationInfo.lastLevelIndex == level.index;
	}

	@Override
	public void unlockLocation(Location l) {
		assert canUnlockLocation(l);
		//take money for the location

		playerApi.addCoins(-l.locationInfo.unlockPrice);

		//first level of the location
		Level lev = getLevels(l).get(0);

		//unlock location and its first level
		l.locked = false;
		// Also unlocks the first level so the location is playable; get(0) is the level at
		// firstLevelIndex because createLevels adds levels in index order.
		lev.locked = false;
		
		updateEntity(l);
		fireEvent(EVENT_LOCATION_UNLOCKED, l);
	}

	@Override
	public boolean canUnlockLocation(Location l) {
		// Only a locked location the player can afford qualifies.
		return l.locked ? playerApi.isEnoughCoins(l.locationInfo.unlockPrice) : false;
	}

	@Override
	public Location getLocation(int index) {
		return locations.get(index);
	}

	@Override
	public PlayMode getPlayMode() {
		return playMode;
	}

	@Override
	public void setPlayMode(PlayMode playMode) {
		// Fires an update for each location because getLocationProgress depends on the mode.
		this.playMode = playMode;
		for (Location l : getLocations()) {
			updateEntity(l);
		}
	}

	@Override
	public Location getLocation() {
		return location;
	}

	@Override
	public void setLocation(Location l) {
		// No event is fired for this change.
		this.location = l;
	}

	private void completeLocation(Location l) {
		assert !l.locked;
		l.completed = true;

		//unlock next location
		if (locations.size() > l.locationInfo.index + 1) {
			// Looks up list position index + 1, so info indices are expected to match list
			// positions.
			Location nextLocation = getLocation(l.locationInfo.index + 1);
			nextLocation.locked = false;
			levels.get(nextLocation.locationInfo.firstLevelIndex).locked = false;
			updateEntity(nextLocation);
			fireEvent(EVENT_ARCADE_LOCATION_UNLOCKED_BY_COMPLETING_LEVELS, nextLocation);
		}
		else {
			// The last location only logs; there is nothing further to unlock.
			log.debug("Game completed");
		}

		fireEntityUpdated(l);
	}

	@Override
	public boolean isLastLocation(Location l) {
		// True when the info index is the last list position.
		return l.locationInfo.index == locations.size() - 1;
	}

	@Override
	public void resetLocation(Location loc) {
		// Lives are the base setting plus the upgrade bonus, e.g. 3 + 1 = 4. Score and level go to
		// 0.
		int additionalLife = upgradeApi.getLivesUpgradeValue();

		loc.survivalLives = infoApi.getInfo(RootInfo.class).modelSettings.playerLives + additionalLife;
		loc.survivalScore = 0;
		loc.survivalLevel = 0;

	}

	@Override
	public int getGainedStarsCount() {

		int count = 0;

		for (Level l : levels) {
			// Stars count only for levels with at least one completion flag.
			count += !l.completedByDiamonds && !l.completedByMonsters ? 0 : l.completedStars;
		}

		return count;
	}

	@Override
	public boolean isAllLevelsInLocationCompletedBy(Completion completion) {

		// Returns true as soon as any one location has every level unlocked and completed the
		// requested way. EMERALDS checks completedByDiamonds; any other value needs only some
		// completion.
		for (Location loc : locations) {
			boolean breaked = false;
			for (int i = loc.locationInfo.firstLevelIndex; i <= loc.locationInfo.lastLevelIndex; i++) {
				Level l = levels.get(i);
				if (l.locked) {
					breaked = true;
					break;
				}

				if (!l.completedByDiamonds && !l.completedByMonsters) {
					breaked = true;
					break;
				}

				switch (completion) {
					case EMERALDS:
						if (!l.completedByDiamonds) {
							breaked = true;
						}
						break;
					case MONSTERS:
						if (!l.completedByMonsters) {
							breaked = true;
						}
						break;
                    default:
                        break;
                }
			}
			if (!breaked) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void consumeEvent(IEvent event) {
		super.consumeEvent(event);

		if (event.is(EVENT_ENTITY_UPDATED)) {
			// An extra-life upgrade adds one survival life to every location, then refreshes the
			// player's current lives.
			if (event.getArg(0) instanceof Upgrade && ((Upgrade) event.getArg(0)).upgradeInfo.type == UpgradeType.EXTRALIFE) {

				for (Location l : getLocations()) {
					l.survivalLives++;
				}

				switch (getPlayMode()) {
					case SURVIVAL:
						// Survival uses the current location's stored lives.
						playerApi.getPlayer().lives.setValue(getLocation().survivalLives);
						break;
					case ARCADE:
						int additionalLives = upgradeApi.getLivesUpgradeValue();
						// Arcade recomputes the base plus the bonus instead of incrementing.
						playerApi.getPlayer().lives.setValue(infoApi.getInfo(RootInfo.class).modelSettings.playerLives + additionalLives);
						break;
                    default:
                        break;
                }

			}
		}
	}

	@Override
	public boolean isAllLevelsInLocationCompleted(Location loc) {
		// Every level in range must be unlocked and completed either way; an empty range returns
		// true.
		for (int i = loc.locationInfo.firstLevelIndex; i <= loc.locationInfo.lastLevelIndex; i++) {
			Level l = levels.get(i);
			if (l.locked || (!l.completedByDiamonds && !l.completedByMonsters)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public float getLocationProgress(Location l) {
		float progress;
		switch (getPlayMode()) {
			case SURVIVAL:
				// The ratio is clamped to 0..1, e.g. 750 / 1000 gives 0.75. A zero maximum with a
				// zero score gives NaN, which passes both clamps unchanged.
				progress = l.survivalBestScore / (float) l.locationInfo.survivalMaxPossibleScore;
				break;
			case ARCADE:
				progress = getLocationBestScoreSum(l) / (float) l.locationInfo.arcadeMaxPossibleScore;
				break;
            default:
                progress = 0;
        }

		progress = progress < 0 ? 0 : progress;
		progress = progress > 1 ? 1 : progress;

		return progress;
	}

	private float getLocationBestScoreSum(Location l) {
		float sum = 0;
		for (int i = l.locationInfo.firstLevelIndex; i <= l.locationInfo.lastLevelIndex; i++) {
			Level lev = levels.get(i);
			// Only completed levels add their best score.
			sum += lev.completedByDiamonds || lev.completedByMonsters ? lev.bestScore : 0;
		}
		return sum;
	}

	@Override
	public int getLevelUnlockPrice(Level l) {
		// Charges the configured price for each locked level from the location's first level
		// through l. With a price of 100 and levels 21 to 23 locked, l = 23 costs 300.
		int count = 0;
		int unlockPrice = infoApi.getInfo(RootInfo.class).modelSettings.unlockLevelPrice;
		for (int i = l.location.locationInfo.firstLevelIndex; i <= l.location.locationInfo.lastLevelIndex; i++) {
			Level lev = getLevel(i);
			
			if (lev.locked) {
				count += unlockPrice;
			}
			
			if (l.index == i) {
				break;
			}
			
		}
		
		return count;
	}

	@Override
	public void saveData() {
		savePersistentLevels();
		savePersistentLocations();
	}

}
