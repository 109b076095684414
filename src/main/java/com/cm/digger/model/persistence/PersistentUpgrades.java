/*
 * Saved upgrade progress as a single int array, matching the level field of Upgrade.
 */
package com.cm.digger.model.persistence;

import lorvario.util.lang.AbstractEntity;

public class PersistentUpgrades extends AbstractEntity
{
	private static final long serialVersionUID = 521695655940728739L;

	public int[] levels;

}
