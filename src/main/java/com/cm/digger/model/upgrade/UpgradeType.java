package com.cm.digger.model.upgrade;

/**
 * Upgrade kinds. Only GUN sets smallerIsBetter; the no-argument constructor leaves it false for
 * the rest.
 */
public enum UpgradeType
{
	SPEED, GUN (true), WITS, EXTRALIFE, APPETITE, LUCK;

	public boolean smallerIsBetter;

	UpgradeType()
	{
		smallerIsBetter = false;
	}

	UpgradeType(boolean smallerIsBetter)
	{
		this.smallerIsBetter = smallerIsBetter;
	}

}
