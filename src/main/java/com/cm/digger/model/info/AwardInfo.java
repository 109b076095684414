/*
 * Static description of one award as configured data: its kind, display name, longer description
 * and the target value. The BeanModelInfo annotations give each field a label, and description is
 * edited as a textarea.
 */
package com.cm.digger.model.info;

import com.cm.digger.model.awards.Award;

import lorvario.beanmodel.BeanModelInfo;
import lorvario.util.lang.AbstractEntity;

@BeanModelInfo(description = "award")
public class AwardInfo  extends AbstractEntity {
	
	private static final long serialVersionUID = -4939015557776635857L;
	
	@BeanModelInfo(description = "award type")
	public Award.AwardType type;
	
	@BeanModelInfo(description = "award name")
	public String name ;
	
	@BeanModelInfo(description = "award description", input = "textarea")
	public String description;
	
	@BeanModelInfo(description = "required value to gain an award. can be 0 if some other condition is needed")
	public int requiredValue ;
}
