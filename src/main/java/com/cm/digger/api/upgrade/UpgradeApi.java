/*
 * Declares the upgrade service. It finds upgrades by position or type, buys the next level, and
 * turns an upgrade's level into a numeric improvement that scales game values. A bought event
 * announces each purchase.
 */
package com.cm.digger.api.upgrade;

import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.model.upgrade.UpgradeType;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.util.lang.event.EventHelper;

public interface UpgradeApi extends Api {
	String EVENT_PREFIX = EventHelper.getEventPrefix(UpgradeApi.class);

	String EVENT_UPGRADE_BOUGHT = EVENT_PREFIX + "UPGRADE_BOUGHT";

	List<Upgrade> getUpgrades();

	Upgrade getUpgrade(int index);

	Upgrade getUpgrade(UpgradeType type);

	void increaseLevel(Upgrade upgrade);

	boolean isMaxLevel(Upgrade upgrade);

	int getNextLevelPrice(Upgrade upgrade);

	float getNextLevelImpovenent(Upgrade upgrade);

	float getImpovenent(UpgradeType type);

	float getUpgradedValue(float value, UpgradeType type);

	int getLivesUpgradeValue();

	void saveData();
}
