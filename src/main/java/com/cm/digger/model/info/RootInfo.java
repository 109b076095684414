/*
 * Root container for all configured game data. It holds lists of object descriptors, bullets,
 * power-ups, awards, upgrades, gold prices and locations, plus single model, view and sound
 * settings blocks. The lists are plain ArrayLists, and the code here does not initialise any of
 * them.
 */
package com.cm.digger.model.info;

import java.util.ArrayList;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "digger info root container")
public class RootInfo extends AbstractEntity {
	
	private static final long serialVersionUID = -5314233033099317628L;
	
	/**
	 * Declared as a list of ObjectInfo, so it can hold subclasses such as BagInfo, MonsterInfo and
	 * PowerUpObjectInfo.
	 */
	@BeanModelInfo(description = "game objects")
	public ArrayList<ObjectInfo> objects;
	
	@BeanModelInfo(description = "game bullets")
	public ArrayList<BulletInfo> bullets; 
	
	@BeanModelInfo(description = "game powerups")
	public ArrayList<PowerUpInfo> powerUps; 
	
	@BeanModelInfo(description = "game awards")
	public ArrayList<AwardInfo> awards ;
	
	@BeanModelInfo(description = "game upgrades")
	public ArrayList<UpgradeInfo> upgrades;
	
	@BeanModelInfo(description = "game gold prices")
	public ArrayList<GoldPriceInfo> goldPrices; 
	
	@BeanModelInfo(description = "game locations")
	public ArrayList<LocationInfo> locations; 
	
	/**
	 * Unlike the other fields, this one carries no BeanModelInfo annotation.
	 */
	public ModelSettingsInfo modelSettings;
	
	@BeanModelInfo(description = "view settings")
	public ViewSettingsInfo viewSettings;
	
	@BeanModelInfo(description = "sound settings")
	public SoundSettingsInfo soundSettings;

	
}
