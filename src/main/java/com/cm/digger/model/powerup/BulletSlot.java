/*
 * Pairs a BulletInfo with a disabled flag in one serializable slot entity.
 */
package com.cm.digger.model.powerup;

import com.cm.digger.model.info.BulletInfo;

import lorvario.util.lang.AbstractEntity;

public class BulletSlot extends AbstractEntity
{
	private static final long serialVersionUID = 3039449471945402595L;

	public boolean disabled;

	public BulletInfo info;
}
