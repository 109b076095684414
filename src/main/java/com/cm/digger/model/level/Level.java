/*
 * State of one level: best score, completion flags and star count, lock flag, index and location.
 * unlockStars is transient, so Java serialization skips it.
 */
package com.cm.digger.model.level;

import com.cm.digger.model.location.Location;

import lorvario.util.lang.AbstractEntity;

public class Level extends AbstractEntity
{
	public enum Completion
	{
		EMERALDS, MONSTERS
	}

	private static final long serialVersionUID = -8144842322137476099L;

	public int bestScore;

	public boolean completedByDiamonds;

	public boolean completedByMonsters;

	public int completedStars;

	public int index;

	public Location location;

	public boolean locked;

	public transient int unlockStars;

}
