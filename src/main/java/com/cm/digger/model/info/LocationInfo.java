/*
 * Configured data for one location: its name, the range of worlds it covers, the top scores
 * possible in survival and arcade modes, its outline colour and the coins needed to unlock it.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "location style")
public class LocationInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -3929015557776635859L;
	
	@BeanModelInfo(description = "location index (0-based)")
	public int index; 
	
	@BeanModelInfo(description = "location name")
	public String name; 
	
	@BeanModelInfo(description = "first world index (0-based) that belongs to this location")
	public int firstLevelIndex; 
	
	@BeanModelInfo(description = "last world index (0-based) that belongs to this location")
	public int lastLevelIndex; 
	
	@BeanModelInfo(description = "Max possible amount of points to gain after completing this location in survival mode")
	public int survivalMaxPossibleScore; 
	
	@BeanModelInfo(description = "Max possible amount of points to gain after completing this location in arcade mode")
	public int arcadeMaxPossibleScore; 
	
	@BeanModelInfo(description = "outlice color stored as int values R,G,B")
	public String outlineColor; 
	
	@BeanModelInfo(description = "amount of coins to unlock given location")
	public int unlockPrice ; 
}
