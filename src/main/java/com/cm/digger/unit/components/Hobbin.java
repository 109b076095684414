/*
 * Adds no state; its reset and assertState only delegate to WorldComponent.
 */
package com.cm.digger.unit.components;

import lorvario.common.gdx.unit.Unit;

public class Hobbin extends WorldComponent {
	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}

	@Override
	public void reset() {
		super.reset();
	}
}
