package com.cm.digger.unit.components;

import com.cm.digger.model.world.Dir;

import lorvario.common.gdx.unit.Unit;

/** defines orientation of non moving unit such as collided monster */
public class Orientation extends WorldComponent {
	/**
	 * Defaults to east at construction and on reset, so dir is never null.
	 */
	public Dir dir = Dir.E;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
		assert dir != null;
	}

	public void reset() {
		super.reset();
		dir = Dir.E;
	}
}
