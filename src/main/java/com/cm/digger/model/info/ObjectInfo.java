/*
 * Base descriptor for a game object type. Each object is keyed by its id, which is also its
 * display name in the bean model. The fields cover movement, terrain abilities, what the object
 * collects or reacts to, shooting and size. Most fields are boxed, so null means a value the data
 * leaves unset. BagInfo, MonsterInfo and PowerUpObjectInfo extend it.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.powerup.BulletType;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractIdEntity;

/**
 * The displayName pattern shows each entry in the editor by its id property.
 */
@BeanModelInfo(description = "object descriptor", displayName = "${property:id}")
public class ObjectInfo extends AbstractIdEntity{
	
	private static final long serialVersionUID = 6856101897615532776L;
	
	@BeanModelInfo(description = "move speed (cells/sec)")
	public Float moveSpeed;
	
	@BeanModelInfo(description = "shows if unit can move through ground (without digging it)")
	public Boolean immaterial;
	
	@BeanModelInfo(description = "shows if unit can dig ground")
	public Boolean dig;
	
	@BeanModelInfo(description = "shows if this unit picks up gold")
	public Boolean collectsGold;
	
	@BeanModelInfo(description = "shows if this unit picks up emeralds")
	public Boolean collectsEmeralds;
	
	@BeanModelInfo(description = "can break cell edges (this flag is not effective if can dig)")
	public Boolean breakEdges;
	
	@BeanModelInfo(description = "shows if this unit picks up powerups")
	public Boolean collectsPowerUps;
	
	@BeanModelInfo(description = "can push bags")
	public Boolean pushBags;
	
	@BeanModelInfo(description = "object interacts with napalm")
	public Boolean napalmAware;
	
	@BeanModelInfo(description = "object interacts with bullets")
	public Boolean bulletAware;
	
	@BeanModelInfo(description = "object does not participate in collisions if ephemeral")
	public Boolean ephemeral ;
	
	@BeanModelInfo(description = "shooting bullet type")
	public BulletType bulletType;
	
	/**
	 * A formula string for the reload time in seconds, in the same formula style as
	 * ModelSettingsInfo.
	 */
	@BeanModelInfo(description = "ammo reloading time formula (sec)")
	public String ammoReloadingTimeFormula;
	
	@BeanModelInfo(description = "bounds height")
	public Float height;
	
	@BeanModelInfo(description = "bounds width")
	public Float width;
	
	/**
	 * 1 leaves the animation speed unchanged, values below 1 such as 0.5 play it faster, and
	 * values above 1 play it slower.
	 */
	@BeanModelInfo(description = "animation speed multiplier: from 0..1..X. Values less than 1 will fasten animation")
	public Float animationMultiplier;
	
	@BeanModelInfo(description = "speed slowdown factor (0..1) for moving unit when it changes direction")
	public Float turnSlowdown; 
	
}
