/*
 * An upgrade's current level together with its UpgradeInfo. toString prints them as "name: <name>;
 * level: <n>", so upgradeInfo must be set before it is called.
 */
package com.cm.digger.model.upgrade;

import com.cm.digger.model.info.UpgradeInfo;

import lorvario.util.lang.AbstractEntity;

public class Upgrade extends AbstractEntity {
	
	private static final long serialVersionUID = -8244842322137476099L;

	public int level;
	
	public UpgradeInfo upgradeInfo;

	@Override
	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("name: ").append(upgradeInfo.name).append("; ");
		buffer.append("level: ").append(level);
		return buffer.toString();
	}
}
