/*
 * Saved player data that holds only the coin count as an int.
 */
package com.cm.digger.model.player;

import lorvario.util.lang.AbstractEntity;

public class PlayerData extends AbstractEntity
{
	private static final long serialVersionUID = 1975862238522503527L;

	public int coins;
}
