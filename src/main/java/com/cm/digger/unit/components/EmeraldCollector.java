package com.cm.digger.unit.components;

import com.cm.digger.model.world.Cell;

public class EmeraldCollector extends WorldComponent {
	public int count;
	/**
	 * Null after reset, until an emerald is collected.
	 */
	public Cell lastCell;
	/** how many emerald gains in single frame */
	public int combo;

	@Override
	public void reset() {
		super.reset();
		count = 0;
		lastCell = null;
		combo = 0;
	}
}
