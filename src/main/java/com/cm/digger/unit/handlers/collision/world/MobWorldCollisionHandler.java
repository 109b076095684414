/*
 * Makes a mob that hits the world plan a new route by posting an UpdatePathMessage, which is the
 * message type MobUpdatePathHandler handles.
 */
package com.cm.digger.unit.handlers.collision.world;

import com.cm.digger.api.world.WorldApi;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;

import lorvario.common.gdx.unit.Unit;
import lorvario.context.impl.annotations.Autowired;

public class MobWorldCollisionHandler extends AbstractWorldCollisionHandler {

	@Autowired
	public WorldApi worldApi;

	@Override
	protected void handleWorldCollision(Unit unit, WorldCollisionMessage message) {
		Move move = unit.get(Move.class);
		Mob mob = unit.get(Mob.class);
		// Digging mobs skip the replan, and so does any mob whose path updates are switched off
		// through pathUpdateDisabled.
		if (!move.dig && !mob.pathUpdateDisabled) {
			unit.postMessage(UpdatePathMessage.class);
		}
	}

}
