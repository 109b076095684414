/*
 * Sends a bag back the way it came when it strikes the world, by posting a MoveMessage with its
 * current direction inverted.
 */
package com.cm.digger.unit.handlers.collision.world;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class BagWorldCollisionHandler extends AbstractWorldCollisionHandler {

	@Autowired
	public WorldApi worldApi;

	@Override
	protected void handleWorldCollision(Unit unit, WorldCollisionMessage message) {
		Bag bag = unit.get(Bag.class);
		Move move = unit.get(Move.class);

		// The bag is left alone while it is falling or has no direction, so only a sideways-moving
		// bag bounces back.
		if (move.dir != null && !bag.falling) {
			unit.postMessage(MoveMessage.class).dir = move.dir.inverse();
		}
	}

}
