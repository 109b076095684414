/*
 * Keeps one Upgrade per configured upgrade entry, in configuration order, and persists their
 * levels as a positional int array through preferences. init builds the list and then lays the
 * saved levels over it; destroy and saveData write the levels back. Buying a level spends coins
 * through the player service, raises the level and fires an entity update plus the bought event.
 * Improvements come from evaluating each entry's formula with the level as its parameter.
 */
package com.cm.digger.api.upgrade;

import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.info.UpgradeInfo;
import com.cm.digger.model.persistence.PersistentUpgrades;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.context.impl.annotations.Autowired;

public class UpgradeApiImpl extends AbstractApi implements UpgradeApi {
	/**
	 * Name of the formula parameter that receives a level number when an effect formula is
	 * evaluated.
	 */
	static final String PARAM_LEVEL = "level";

	@Autowired
	public InfoApi infoApi;

	@Autowired
	public PlayerApi playerApi;

	@Autowired
	public PreferencesApi preferencesApi;

	/**
	 * List order follows the configuration list, and the saved levels array is matched to it by
	 * index.
	 */
	private List<Upgrade> upgrades = new ArrayList<Upgrade>();

	// //////////////////////////////////////////////////////
	// ////////////////////// init
	// //////////////////////////////////////////////////////
	@Override
	public void init() {
		super.init();
		// Order matters: saved levels are applied by index, so the upgrades must already be in the
		// list.
		loadUpgrades();
		applyPersistentUpgrades();
	}

	private void loadUpgrades() {
		RootInfo rootInfo = infoApi.getInfo(RootInfo.class);
		for (UpgradeInfo upgradeInfo : rootInfo.upgrades) {
			Upgrade upgrade = new Upgrade();
			upgrade.upgradeInfo = upgradeInfo;
			upgrades.add(upgrade);
		}
	}

	private void applyPersistentUpgrades() {
		try {
			PersistentUpgrades persistentUpgrades = preferencesApi.loadEntity(PersistentUpgrades.class);
			if (persistentUpgrades != null) {
				for (int n = 0; n < upgrades.size(); n++) {
					// Levels are matched purely by position. If the saved array is shorter than
					// the list, the out-of-range exception is caught below, and later upgrades
					// keep their loaded levels.
					getUpgrade(n).level = persistentUpgrades.levels[n];
				}
			}
		} catch (Exception e) {
			log.warn("Failed to apply persisten upgrades", e);
		}
	}

	// //////////////////////////////////////////////////////
	// ///////////////////// destroy
	// //////////////////////////////////////////////////////
	@Override
	public void destroy() {
		// Levels are written before the base teardown runs.
		savePersistentUpgrades();
		super.destroy();
	}

	private void savePersistentUpgrades() {
		PersistentUpgrades persistentUpgrades = new PersistentUpgrades();
		persistentUpgrades.levels = new int[upgrades.size()];
		for (int n = 0; n < upgrades.size(); n++) {
			persistentUpgrades.levels[n] = upgrades.get(n).level;
		}
		preferencesApi.saveEntity(persistentUpgrades);
	}

	// //////////////////////////////////////////////////////
	// ///////////////////// upgrades
	// //////////////////////////////////////////////////////
	@Override
	public List<Upgrade> getUpgrades() {
		return upgrades;
	}

	@Override
	public Upgrade getUpgrade(int index) {
		return upgrades.get(index);
	}

	@Override
	public Upgrade getUpgrade(UpgradeType type) {
		for (int n = 0; n < upgrades.size(); n++) {
			if (upgrades.get(n).upgradeInfo.type == type) {
				return upgrades.get(n);
			}
		}
		// Reached only when no configured upgrade has this type; with assertions disabled the
		// caller receives null.
		assert false;
		return null;
	}

	@Override
	public void increaseLevel(Upgrade upgrade) {
		assert !isMaxLevel(upgrade);
		int price = getNextLevelPrice(upgrade);
		assert playerApi.isEnoughCoins(price);
		playerApi.addCoins(-price);
		upgrade.level++;
		fireEntityUpdated(upgrade);
		fireEvent(EVENT_UPGRADE_BOUGHT, upgrade.upgradeInfo.name, Integer.valueOf(upgrade.level));
	}

	@Override
	public int getNextLevelPrice(Upgrade upgrade) {
		assert !isMaxLevel(upgrade);
		// The price list is indexed by the current level, so at level 0 the first entry is the
		// cost of reaching level 1. The list therefore needs at least maxLevel entries.
		return upgrade.upgradeInfo.prices.get(upgrade.level).price;
	}

	@Override
	public boolean isMaxLevel(Upgrade upgrade) {
		return upgrade.level == upgrade.upgradeInfo.maxLevel;
	}

	@Override
	public float getNextLevelImpovenent(Upgrade upgrade) {
		assert !isMaxLevel(upgrade);
		// Evaluates the formula one level ahead; at level 2 it gives the improvement the player
		// would have at level 3.
		return evaluate(upgrade.upgradeInfo.upgradeEffectCalculationFormula, PARAM_LEVEL, String.valueOf(upgrade.level + 1));
	}

	@Override
	public float getImpovenent(UpgradeType type) {
		Upgrade upgrade = getUpgrade(type);
		// Unlike the next-level variant, this uses the current level, so it also works at max
		// level.
		return evaluate(upgrade.upgradeInfo.upgradeEffectCalculationFormula, PARAM_LEVEL, String.valueOf(upgrade.level));
	}

	@Override
	public float getUpgradedValue(float value, UpgradeType type) {
		// Computes value * (1 ± improvement). For example, value 10 with improvement 0.2 gives 12,
		// or 8 when the type has smallerIsBetter set.
		return value * (type.smallerIsBetter ? -1 : 1) * getImpovenent(type) + value;
	}

	@Override
	public int getLivesUpgradeValue() {
		// Returns the extra-life level itself, with no formula applied.
		return getUpgrade(UpgradeType.EXTRALIFE).level;
	}

	@Override
	public void saveData() {
		savePersistentUpgrades();
	}

}
