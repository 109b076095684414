/*
 * Tracks player achievements: it builds one award per configured entry, restores saved progress,
 * and unlocks awards as game and unit events arrive. Progress flows through setAwardValue, which
 * adds to or overwrites a counter and unlocks the award once the counter reaches its required
 * value. unlockAward flips an award to unlocked and new at most once, raises the world's award
 * tally and fires the gained event. Game-wide events arrive through consumeEvent, while per-unit
 * events come from gold and monster units, which this class subscribes to as they join the world's
 * unit registry. Saved state is a set of parallel arrays keyed by position in the award list.
 */
package com.cm.digger.api.awards;

import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.awards.Award;
import com.cm.digger.model.info.AwardInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.location.Location;
import com.cm.digger.model.persistence.PersistentAwards;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.registry.Registry;

public class AwardApiImpl extends AbstractApi implements AwardApi, UnitEventListener, Registry.Listener<Unit> {

    @Autowired
    @Consume
    public LevelApi levelApi;

    @Autowired
    @Consume
    public UpgradeApi upgradeApi;

    @Autowired
    @Consume
    public PlayerApi playerApi;

    @Autowired
    @Consume
    public WorldApi worldApi;

    @Autowired
    public InfoApi infoApi;

    @Autowired
    public SystemApi systemApi;

    @Autowired
    public PreferencesApi preferencesApi;

    /**
     * Unit refs of the bag and napalm behind the latest monster kill. -1 means none yet, and it
     * never matches a real ref because kills are only counted for refs above -1.
     */
    private int lastUsedMonsterKillerBagId = -1, lastUsedMonsterKillerNapalmId = -1;

    /**
     * Built once in init in info order, and that order is also the index used by the saved arrays.
     */
    private List<Award> awards = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        // Awards must exist before loading, because saved values are written onto the list by
        // position.
        createAwards();
        loadPersistentAwards();
        // From here on, each gold or monster unit added to the world is subscribed in afterAdd.
        worldApi.getUnitManager().units().addListener(this);
    }

    private void createAwards() {
        for (AwardInfo info : infoApi.getInfo(RootInfo.class).awards) {
            Award award = new Award();
            award.awardInfo = info;
            awards.add(award);
        }
    }

    private void loadPersistentAwards() {
        try {
            PersistentAwards persistentAwards = preferencesApi.loadEntity(PersistentAwards.class);
            // With nothing saved, every award keeps its freshly created defaults.
            if (persistentAwards != null) {
                for (int i = 0; i < awards.size(); i++) {
                    Award award = awards.get(i);
                    award.isLocked = persistentAwards.isLocked[i];
                    award.isNew = persistentAwards.isNew[i];
                    award.currentValue = persistentAwards.currentValue[i];
                }
            }
        } catch (Exception e) {
            // If a failure happens partway, such as saved arrays shorter than the list, the awards
            // already copied keep their values and the rest stay at defaults.
            log.warn("Failed to apply persisten awards", e);
        }
    }

    @Override
    public void destroy() {
        // Mirrors the registry subscription made in init.
        worldApi.getUnitManager().units().removeListener(this);
        super.destroy();
    }

    @Override
    public List<Award> getAwards() {
        // Returns the live list, not a copy, so changes made by callers affect tracking and
        // saving.
        return awards;
    }

    @Override
    public Award getAward(Award.AwardType awardType) {
        // Linear search that returns the first award whose info has the requested type.
        for (int i = 0; i < awards.size(); i++) {
            if (awards.get(i).awardInfo.type == awardType) return awards.get(i);
        }
        assert false;
        return null;
    }

    @Override
    public int getNewAwardsCount() {
        int newAwards = 0;
        for (int i = 0; i < awards.size(); i++) {
            if (awards.get(i).isNew) newAwards++;
        }
        return newAwards;
    }

    @Override
    public Award getFirstNewAward() {
        // Scans in list order, so the earliest configured new award wins. Returns null when no
        // award is new.
        for (int i = 0; i < awards.size(); i++) {
            if (awards.get(i).isNew) return awards.get(i);
        }
        return null;
    }

    /**
     * Adds value to the counter when add is true and otherwise overwrites it, then unlocks once
     * the counter reaches the required value. Example: with required 3 and current 2, adding 1
     * gives 3 and unlocks the award. Later calls keep raising the counter, but unlockAward does
     * nothing more.
     */
    private void setAwardValue(Award.AwardType awardType, int value, boolean add) {
        Award award = getAward(awardType);
        if (add) {
            award.currentValue += value;
        } else {
            award.currentValue = value;
        }
        if (award.currentValue >= award.awardInfo.requiredValue) {
            unlockAward(award);
        }
    }

    private void unlockAward(Award.AwardType awardType) {
        unlockAward(getAward(awardType));
    }

    private void unlockAward(Award award) {
        // This guard makes unlocking idempotent: the world tally and the gained event happen only
        // on the first unlock.
        if (award.isLocked) {
            award.isLocked = false;
            award.isNew = true;

            World world = worldApi.getWorld();
            // When no world is loaded, only the award itself changes.
            if (world != null) {
                world.awards++;
            }

            fireEvent(EVENT_PREFIX_AWARD_GAINED, award.awardInfo.name);
        }
    }

    /**
     * Clears per-world streak counters, so collector, ravenous, tactician and bombsAway must each
     * be reached within a single world. Unlocked state is kept.
     */
    private void resetCombatAwards() {
        // anywhere
        getAward(Award.AwardType.collector).currentValue = 0;
        getAward(Award.AwardType.ravenous).currentValue = 0;

        // monster tactics
        lastUsedMonsterKillerBagId = -1;
        getAward(Award.AwardType.tactician).currentValue = 0;

        // monster tactics
        lastUsedMonsterKillerNapalmId = -1;
        getAward(Award.AwardType.bombsAway).currentValue = 0;
    }

    @Override
    public void consumeEvent(IEvent e) {

        // A location award unlocks when a completed location reports all its levels done. Only
        // location indexes 0 to 2 have an award; other indexes are ignored.
        if (e.is(LevelApi.EVENT_ENTITY_UPDATED) && e.getArg(0) instanceof Location) {
            Location location = (Location) e.getArg(0);
            if (location.completed && levelApi.isAllLevelsInLocationCompleted(location)) {
                switch (location.locationInfo.index) {
                    case 0:
                        unlockAward(Award.AwardType.apprenticeDigger);
                        break;
                    case 1:
                        unlockAward(Award.AwardType.masterDigger);
                        break;
                    case 2:
                        unlockAward(Award.AwardType.expertDigger);
                        break;
                }
            }
        }

        if (e.is(LevelApi.EVENT_SURVIVAL_LEVEL_COMPLETE)) {
            // The wave is written, not added, to three awards. Each counter therefore holds the
            // latest survival wave, and each award unlocks once that wave meets its own required
            // value.
            int wave = worldApi.getWorld().level.location.survivalLevel;
            setAwardValue(Award.AwardType.endurant, wave, false);
            setAwardValue(Award.AwardType.tough, wave, false);
            setAwardValue(Award.AwardType.dieHard, wave, false);
        }

        if (e.is(LevelApi.EVENT_ARCADE_LEVEL_COMPLETE)) {
            setAwardValue(Award.AwardType.constellation, 1, true);
        }

        // Combos count only while a world with an active level exists.
        if (e.is(WorldApi.EVENT_COMBO_GAINED) && worldApi.getWorld() != null && worldApi.getWorld().level != null) {
            setAwardValue(Award.AwardType.collector, 1, true);
        }

        if (e.is(UpgradeApi.EVENT_UPGRADE_BOUGHT)) {
            setAwardValue(Award.AwardType.mechanic, 1, true);
        }

        if (e.is(PlayerApi.EVENT_PLAYER_COINS_SPENT) && e.getArg(0) instanceof Integer) {
            // The absolute value is used, so a spend reported as -50 and one reported as 50 both
            // add 50 toward bigSpender.
            setAwardValue(Award.AwardType.bigSpender, Math.abs(Integer.parseInt(e.getArg(0).toString())), true);
        }

        if (e.is(WorldApi.EVENT_WORLD_COMPLETED)) {
            Unit diggerUnit = worldApi.getDiggerUnit();
            if (diggerUnit != null) {
                Move moveComponent = diggerUnit.getComponent(Move.class);
                // Unlocks when the world ends while the digger is still slowed by a freeze.
                if (moveComponent.isSpeedModifierApplied(Move.SpeedModifierType.FREEZE)) {
                    unlockAward(Award.AwardType.coolAsAnIceCream);
                }
            }
        }

        // Checked on every arcade level completion, so the award unlocks on the first completion
        // after the condition holds.
        if (e.is(LevelApi.EVENT_ARCADE_LEVEL_COMPLETE) && levelApi.isAllLevelsInLocationCompletedBy(Level.Completion.EMERALDS)) {
            unlockAward(Award.AwardType.glitter);
        }

        if (e.is(LevelApi.EVENT_ARCADE_LEVEL_COMPLETE) && levelApi.isAllLevelsInLocationCompletedBy(Level.Completion.MONSTERS)) {
            unlockAward(Award.AwardType.personal);
        }

        if (e.is(WorldApi.EVENT_WORLD_DESTROYED)) {
            resetCombatAwards();
        }
    }

    @Override
    public void unitEvent(Unit unit, UnitEvent e) {

        // Only gold and monster units reach this method (see afterAdd). Jeweller counts gold
        // pieces whose collector is the digger.
        if (e.is(GoldCollectedEvent.class) && DiggerUnitHelper.isGold(unit) && DiggerUnitHelper.isDigger(e.cast(GoldCollectedEvent.class).collectorUnit)) {
            setAwardValue(Award.AwardType.jeweller, 1, true);
        }

        if (e.is(DestroyEvent.class)) {
            DestroyEvent destroyEvent = e.cast(DestroyEvent.class);
            // Kills are counted only when both unit refs and the killer's id are known.
            if (destroyEvent.unitRef > -1 && destroyEvent.otherUnitRef > -1 && destroyEvent.otherUnitId != null) {
                if (DiggerUnitHelper.isMonster(unit)) {
                    // Monsters destroyed by anything but the digger count toward exterminator. The
                    // digger's own kills count toward ravenous only while it is angry.
                    if (!"digger".equals(destroyEvent.otherUnitId)) {
                        setAwardValue(Award.AwardType.exterminator, 1, true);
                    }
                    if ("digger".equals(destroyEvent.otherUnitId) && worldApi.getDiggerUnit().getComponent(Digger.class).angry) {
                        setAwardValue(Award.AwardType.ravenous, 1, true);
                    }
                    if ("bag".equals(destroyEvent.otherUnitId)) {
                        Award award = getAward(Award.AwardType.tactician);
                        // Tactician counts consecutive monster kills by one bag, and a kill by a
                        // different bag restarts the count. Example: bag 7 kills two monsters,
                        // giving 2; bag 9 then kills one, so the count resets to 0 and becomes 1.
                        if (lastUsedMonsterKillerBagId != destroyEvent.otherUnitRef) {
                            lastUsedMonsterKillerBagId = destroyEvent.otherUnitRef;
                            award.currentValue = 0;
                        }
                        setAwardValue(Award.AwardType.tactician, 1, true);
                    }
                    if ("napalm".equals(destroyEvent.otherUnitId) || "napalmGroup".equals(destroyEvent.otherUnitId)) {
                        Award award = getAward(Award.AwardType.bombsAway);
                        // Same streak rule as tactician, with napalm and napalm groups sharing one
                        // tracked ref.
                        if (lastUsedMonsterKillerNapalmId != destroyEvent.otherUnitRef) {
                            lastUsedMonsterKillerNapalmId = destroyEvent.otherUnitRef;
                            award.currentValue = 0;
                        }
                        setAwardValue(Award.AwardType.bombsAway, 1, true);
                    }
                }
            }
        }
    }

    @Override
    public void afterAdd(Registry<Unit> r, Unit unit) {
        // Subscribing only these units means unitEvent never sees events from other unit kinds.
        if (DiggerUnitHelper.isGold(unit) || DiggerUnitHelper.isMonster(unit)) {
            unit.addEventListener(this);
        }
    }

    @Override
    public void beforeRemove(Registry<Unit> r, Unit unit) {
    }

    @Override
    public void beforeAdd(Registry<Unit> r, Unit t) {
    }

    @Override
    public void afterRemove(Registry<Unit> r, Unit t) {
    }

    @Override
    public void saveData() {
        // Writes three parallel arrays in award list order, matching the positional read in
        // loadPersistentAwards.
        PersistentAwards persistentAwards = new PersistentAwards();
        persistentAwards.isLocked = new boolean[awards.size()];
        persistentAwards.isNew = new boolean[awards.size()];
        persistentAwards.currentValue = new int[awards.size()];

        for (int i = 0; i < awards.size(); i++) {
            persistentAwards.isLocked[i] = awards.get(i).isLocked;
            persistentAwards.isNew[i] = awards.get(i).isNew;
            persistentAwards.currentValue[i] = awards.get(i).currentValue;
        }

        preferencesApi.saveEntity(persistentAwards);
    }
}
