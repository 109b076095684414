/*
 * Pairs a PowerUpInfo with one of three slot states: available, locked or not available.
 */
package com.cm.digger.model.powerup;

import com.cm.digger.model.info.PowerUpInfo;

import lorvario.util.lang.AbstractEntity;

public class PowerUpSlot extends AbstractEntity
{
	public enum PowerUpSlotState
	{
		AVAILABLE, LOCKED, NOT_AVAILABLE
	}

	private static final long serialVersionUID = -8244842322137476099L;

	public PowerUpInfo info;

	public PowerUpSlotState state;
}
