/*
 * Saved level progress as arrays that mirror the per-level fields of Level: best score, both
 * completion flags, stars and lock.
 */
package com.cm.digger.model.persistence;

import lorvario.util.lang.AbstractEntity;

public class PersistentLevels extends AbstractEntity
{
	private static final long serialVersionUID = -8265122669794595833L;

	public int[] bestScore;

	public boolean[] completedByDiamonds;

	public boolean[] completedByMonsters;

	public int[] completedStars;

	public boolean[] locked;

}
