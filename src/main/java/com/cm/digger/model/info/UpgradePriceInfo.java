/*
 * One price for one upgrade level, used in UpgradeInfo.prices.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "upgrade price")
public class UpgradePriceInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -4939015557776635859L;
	
	@BeanModelInfo(description = "upgrade level")
	public int level ; 

	@BeanModelInfo(description = "upgrade price")
	public int price ;

	@Override
	public String toString() {
		
		// Produces text such as "level: 2; price: 500". Unlike Award.toString, it has no trailing
		// separator.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("level: ").append(level).append("; ");
		buffer.append("price: ").append(price);
		
		return buffer.toString();
	}
	
}
