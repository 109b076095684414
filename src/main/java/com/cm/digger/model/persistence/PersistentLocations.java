/*
 * Saved location progress as arrays that mirror Location's completion, lock and survival fields,
 * without its LocationInfo or infoApi.
 */
package com.cm.digger.model.persistence;

import lorvario.util.lang.AbstractEntity;

public class PersistentLocations extends AbstractEntity
{
	private static final long serialVersionUID = 2757014098020940909L;

	public boolean[] completed;

	public boolean[] locked;

	public int[] survivalBestRun;

	public int[] survivalBestScore;

	public int[] survivalLevel;

	public int[] survivalLives;

	public int[] survivalScore;
}
