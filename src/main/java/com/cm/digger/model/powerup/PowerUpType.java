/*
 * Power-up kinds, each tied to a unit id string, such as "napalmGroup" for NAPALM.
 */
package com.cm.digger.model.powerup;

public enum PowerUpType {

    BOOST("boost"),
    CHERRY("cherry"),
    IMMATERIALITY("immateriality"),
    LIFE("life"),
	NAPALM("napalmGroup"),
    NITROGEN("nitrogen"),
    RELOAD("reload");

	public final String unitId;

	PowerUpType(String unitId) {
		this.unitId = unitId;
	}

	/**
	 * Scans backwards from the last constant; since the ids are distinct the order does not change
	 * the result, and an unknown id gives null.
	 */
	public static PowerUpType fromUnitId(String unitId) {
		for(int i = PowerUpType.values().length - 1; i >= 0; i--) {
			if (unitId.equals(PowerUpType.values()[i].unitId)) {
				return PowerUpType.values()[i];
			}
		}
		return null;
	}
}
