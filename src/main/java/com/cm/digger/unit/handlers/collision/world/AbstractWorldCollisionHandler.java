/*
 * Base class for each unit kind's reaction to hitting the world. The final handleUnitMessage
 * passes every WorldCollisionMessage straight to handleWorldCollision, which each subclass
 * implements. A WorldApi is injected for subclasses to use.
 */
package com.cm.digger.unit.handlers.collision.world;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.messages.WorldCollisionMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.impl.annotations.Autowired;

public abstract class AbstractWorldCollisionHandler extends AbstractUnitMessageHandler<WorldCollisionMessage> {

	@Autowired
	public WorldApi worldApi;

	@Override
	public final void handleUnitMessage(Unit unit, WorldCollisionMessage message) {
		handleWorldCollision(unit, message);
	}

	protected abstract void handleWorldCollision(Unit unit, WorldCollisionMessage message);

}
