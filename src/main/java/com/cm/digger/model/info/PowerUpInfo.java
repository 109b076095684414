/*
 * Configured data for one power-up that can be bought: its index, name, hint, price and
 * PowerUpType.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.powerup.PowerUpType;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "powerup")
public class PowerUpInfo extends AbstractEntity {
	
	private static final long serialVersionUID = -4939015557776635859L;
	
	/**
	 * Zero-based position of this entry among the configured power-ups.
	 */
	@BeanModelInfo(description = "powerup index (0-based)")
	public int index; 
	
	@BeanModelInfo(description = "powerup name")
	public String name; 
	
	@BeanModelInfo(description = "powerup hint text")
	public String hint; 
	
	@BeanModelInfo(description = "price")
	public int price; 
	
	@BeanModelInfo(description = "powerup type")
	public PowerUpType type; 
}
