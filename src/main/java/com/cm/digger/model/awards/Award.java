/*
 * Pairs an award definition from AwardInfo with one player's progress on it: whether it is still
 * locked, whether it is newly gained, and the value reached so far. AwardType lists the kinds of
 * award that AwardInfo.type can take.
 */
package com.cm.digger.model.awards;

import com.cm.digger.model.info.AwardInfo;

import lorvario.util.lang.AbstractEntity;

public class Award  extends AbstractEntity {
	
	private static final long serialVersionUID = -8244842324137476099L;
	
	/**
	 * Shared definition of this award. toString reads its type and requiredValue, so this field
	 * must be set before toString is called.
	 */
	public AwardInfo awardInfo;
	
	// ------------------------ state ----------------------------------
	
	public boolean isLocked = true;
	/**
	 * Starts false and currentValue starts at 0, so a fresh Award is locked, not new and has no
	 * progress.
	 */
	public boolean isNew = false;
	public int currentValue  = 0;
	
	public enum AwardType {
		apprenticeDigger,
		masterDigger,
		expertDigger, 
		
		endurant,
		tough,
		dieHard,
		
		constellation,
		exterminator,
		collector,
		ravenous,
		tactician,
		
		jeweller,
		mechanic,
		bombsAway,
		bigSpender,
		coolAsAnIceCream,
		glitter,
		
		/**
		 * The enum constants fall into blank-line groups that have no meaning to the compiler.
		 * Adding or reordering constants changes their ordinal values.
		 */
		personal
	}

	@Override
	public String toString() {
		
		// Builds a one-line summary such as "type: collector; isLocked: true; isNew: false;
		// currentValue: 3; requiredValue: 10; ". The last pair comes from awardInfo, so the
		// player's progress and the target appear side by side.
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("type: ").append(awardInfo.type).append("; ");
		buffer.append("isLocked: ").append(isLocked).append("; ");
		buffer.append("isNew: ").append(isNew).append("; ");
		buffer.append("currentValue: ").append(currentValue).append("; ");
		buffer.append("requiredValue: ").append(awardInfo.requiredValue).append("; ");
		
		return buffer.toString();
	}
	
}
