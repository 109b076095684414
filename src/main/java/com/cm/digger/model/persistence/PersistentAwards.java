/*
 * Saved award progress as arrays of current values, lock flags and new-item flags.
 */
package com.cm.digger.model.persistence;

import lorvario.util.lang.AbstractEntity;

public class PersistentAwards extends AbstractEntity
{
	private static final long serialVersionUID = 521695655940728749L;

	public int[] currentValue;

	public boolean[] isLocked;

	public boolean[] isNew;

}
