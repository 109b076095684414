/*
 * Base for these components, holding a World reference that reset clears to null and assertState
 * requires to be non-null.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.world.World;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitComponent;
import lorvario.util.lang.ToString;

public class WorldComponent extends AbstractUnitComponent {
	@ToString(skip = true)
	public World world;

	@Override
	public void reset() {
		super.reset();
		world = null;
	}

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		assert world != null;
	}
}
