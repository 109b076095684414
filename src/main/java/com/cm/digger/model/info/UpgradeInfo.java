/*
 * Configured data for one kind of upgrade: its index, type, name, highest level, an effect formula
 * and a price list for its levels.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.upgrade.UpgradeType;

import java.util.ArrayList;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "upgrade")
public class UpgradeInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -4939015557776635859L;
	
	@BeanModelInfo(description = "index (0-based)")
	public int index ;
	
	@BeanModelInfo(description = "upgrade type")
	public UpgradeType type; 
	
	@BeanModelInfo(description = "name")
	public String name; 
	
	/**
	 * maxLevel is zero-based. For example, maxLevel 4 allows levels 0 through 4, which is five
	 * levels.
	 */
	@BeanModelInfo(description = "maxLevel (0-based)")
	public int maxLevel ;
	
	@BeanModelInfo(description = "formula for upgrade effect calculation")
	public String upgradeEffectCalculationFormula ;
	
	/**
	 * Each entry pairs an upgrade level with its price.
	 */
	@BeanModelInfo(description = "upgrade prices")
	public ArrayList<UpgradePriceInfo> prices ; 
}
