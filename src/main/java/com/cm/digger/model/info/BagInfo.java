/*
 * Extends the shared object descriptor with the fall speed in cells per second and the jitter time
 * of a bag.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;

public class BagInfo extends ObjectInfo {
	private static final long	serialVersionUID	= 5578128374046703935L;
	
	@BeanModelInfo(description = "bag fall down speed (cell/sec)")
	public float							fallSpeed;
	
	@BeanModelInfo(description = "bag jitter time (sec)")
	public float							jitterTime;
	
	public BagInfo() {
	}
	
}
