/*
 * Destroys a bullet as soon as it collides with the world, using DiggerUnitHelper.sendDestroy with
 * a reason that marks a collision with ground.
 */
package com.cm.digger.unit.handlers.collision.world;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class BulletWorldCollisionHandler extends AbstractWorldCollisionHandler {

	@Autowired
	public WorldApi worldApi;

	@Override
	protected void handleWorldCollision(Unit unit, WorldCollisionMessage message) {
		DiggerUnitHelper.sendDestroy(unit, DestroyMessage.Reason.DESTROYED_BY_COLLISION_WITH_GROUND);
	}

}
