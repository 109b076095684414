/*
 * Kinds of cell content. Each has a one-character code, plus either the power-up it grants or a
 * gold flag. Only BAG_GOLD sets gold, and EMERALD has neither a power-up nor gold.
 */
package com.cm.digger.model.world;

import com.cm.digger.model.powerup.PowerUpType;

public enum ContentType
{
	BAG_BOOST ('b', PowerUpType.BOOST),

	BAG_CHARGE ('c', PowerUpType.RELOAD),

	BAG_FREEZE ('f', PowerUpType.NITROGEN),

	BAG_GOLD ('g', true),

	BAG_IMMATERIALITY ('i', PowerUpType.IMMATERIALITY),

	BAG_LIFE ('l', PowerUpType.LIFE),

	BAG_NAPALM ('n', PowerUpType.NAPALM),

	EMERALD ('e');

	/**
	 * Searches backwards by code. Each code is used once, so the first match is the only one, and
	 * an unknown character returns null.
	 */
	public static ContentType fromChr(char chr)
	{
		for (int i = ContentType.values().length - 1; i >= 0; i--)
		{
			final ContentType value = ContentType.values()[i];
			if (value.chr == chr)
				return value;
		}
		return null;
	}

	public final char chr;

	public final PowerUpType powerUpType;

	public final boolean gold;

	/**
	 * Plain content such as EMERALD: no power-up and not gold.
	 */
	ContentType(char chr)
	{
		this.chr = chr;
		powerUpType = null;
		gold = false;
	}

	ContentType(char chr, PowerUpType powerUpType)
	{
		this.chr = chr;
		this.powerUpType = powerUpType;
		gold = false;
	}

	/**
	 * Used only by BAG_GOLD, which leaves powerUpType null.
	 */
	ContentType(char chr, boolean gold)
	{
		this.chr = chr;
		powerUpType = null;
		this.gold = gold;
	}
}
