/*
 * Extends the shared object descriptor for a power-up object lying in the world, adding the points
 * it is worth and the PowerUpType it grants.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.powerup.PowerUpType;

import lorvario.beanmodel.BeanModelInfo;

public class PowerUpObjectInfo extends ObjectInfo{

	private static final long	serialVersionUID	= -3921751643781770814L;
	
	@BeanModelInfo(description = "number of points earned by player when powerup collected by digger")
	public Integer				points;
	
	@BeanModelInfo(description = "powerup type")
	public PowerUpType			powerUpType;
	
	public PowerUpObjectInfo() {
	}

}
