/*
 * Holds a list of cells and an integer index into it. reset empties the same list object and sets
 * the index back to 0.
 */
package com.cm.digger.unit.components;

import com.cm.digger.model.world.Cell;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.ToString;

public class Path extends WorldComponent {
	@ToString(skip = true)
	public List<Cell> cells = new ArrayList<Cell>(32);
	public int index;

	@Override
	public void assertState(Unit unit) {
		super.assertState(unit);
	}

	@Override
	public void reset() {
		super.reset();
		cells.clear();
		index = 0;
	}
}
