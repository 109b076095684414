/*
 * Describes one world as text. content is a grid of cell characters and mobs is the order in which
 * mobs are generated. The character constants give the legend, and the two counts limit how many
 * mobs appear at once and over the whole level.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.world.MobType;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractIdEntity;

public class WorldInfo extends AbstractIdEntity {

	private static final long serialVersionUID = 8602415503144745298L;

	/**
	 * Each character of content is one cell, and CRLF ends each row, so every character must be
	 * one of the legend codes below.
	 */
	@BeanModelInfo(description = 
			"<html>" +
			"world content, CRLF separated lines, each character represents cell, legend:<br>" +
			"(space) - tunnel<br>" +
			". - ground<br>" +
			"e - emerald<br>" +
			"g - bag with gold<br>" +
			"b - bag with boost<br>" +
			"n - bag with napalm<br>" +
			"l - bag with life<br>" +
			"c - bag with charge<br>" +
			"f - bag with freeze<br>" +
			"i - bag with immateriality" +
			"<br>" +
			"</html>", 
			font = "Monospaced, plain, 12", input = "textarea")
	public String content;

	
	/**
	 * Read as a sequence of mob letters, one mob per character.
	 */
	@BeanModelInfo(description = 
			"<html>" +
			"mob generation sequence, each character represents mob type, legend:<br>" +
			"n - nobbin<br>" +
			"h - hobbin<br>" +
			"r - robbin<br>" +
			"d - dobbin<br>" +
			"b - bobbin<br>" +
			"</html>", 
			font = "Monospaced, plain, 12", input = "textarea")
	public String mobs;

	/**
	 * The cell codes for content. 'b' and 'n' here mean bags with boost and napalm, while the same
	 * letters mean Bobbin and Nobbin in the mobs string. The two strings are read separately.
	 */
	public final static char TUNNEL = ' ';
	public final static char GROUND = '.';
	public final static char EMERALD = 'e';
	/**
	 * Mob codes are taken from the MobType constants, so they follow whatever character each
	 * MobType defines.
	 */
	public final static char MOB_NOBBIN = MobType.NOBBIN.c;
	public final static char MOB_HOBBIN = MobType.HOBBIN.c;
	public final static char MOB_ROBBIN = MobType.ROBBIN.c;
	public final static char MOB_DOBBIN = MobType.DOBBIN.c;
	public final static char MOB_BOBBIN = MobType.BOBBIN.c;
	public final static char BAG_GOLD = 'g';
	public final static char BAG_BOOST = 'b';
	public final static char BAG_NAPALM = 'n';
	public final static char BAG_LIFE = 'l';
	public final static char BAG_CHARGE = 'c';
	public final static char BAG_FREEZE = 'f';
	public final static char BAG_IMMATERIALITY = 'i';
	
    /**
     * mobCountOnScreen limits how many mobs are present at one time, and mobCountTotal is the
     * total for the whole level.
     */
    @BeanModelInfo(description = "Max number of mobs on the screen at a time")
	public int mobCountOnScreen;

    @BeanModelInfo(description = "Total number of mobs on the level")
	public int mobCountTotal;

}
