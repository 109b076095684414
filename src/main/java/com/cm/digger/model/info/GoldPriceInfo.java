/*
 * Configured data for one gold purchase option: its zero-based index and the number of coins the
 * user gets.
 */
package com.cm.digger.model.info;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "gold price")
public class GoldPriceInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -4939015557576635857L;
	
	@BeanModelInfo(description = "zero-based index")
	public int index ;

	@BeanModelInfo(description = "amount of coins user will get on purchase")
	public int coins ;
}
