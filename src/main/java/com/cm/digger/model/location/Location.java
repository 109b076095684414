/*
 * State of one location: completion and lock flags, survival-mode counters and its LocationInfo.
 * infoApi is annotated for the lorvario Autowired injection rather than set by hand.
 */
package com.cm.digger.model.location;

import com.cm.digger.model.info.LocationInfo;

import lorvario.common.gdx.api.InfoApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.AbstractEntity;

public class Location extends AbstractEntity
{
	private static final long serialVersionUID = 8374542401864705047L;

	public boolean completed;

	@Autowired
	public InfoApi infoApi;

	public LocationInfo locationInfo;

	public boolean locked;

	public int survivalBestRun;

	public int survivalBestScore;

	public int survivalLevel;

	public int survivalLives;

	public int survivalScore;

}
