/*
 * Scores emerald combos by grouping cells whose initial content is emerald into connected regions,
 * using a recursive flood fill over every direction. Each region earns one combo per full eight
 * cells.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.ContentType;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;

import java.util.ArrayList;
import java.util.List;

public class EmeraldComboCalculator {
	/**
	 * Cells already assigned to a region; cleared on each calculate and searched linearly.
	 */
	List<Cell> marked = new ArrayList<Cell>(64);

	public int calculate(World world) {
		marked.clear();
		int count = 0;
		for (int n = 0; n < world.length; n++) {
			if (world.cells[n].initialContent == ContentType.EMERALD
					&& !marked.contains(world.cells[n])) {
				int size = countConnectedEmeralds(world.cells[n]);
				// Integer division, so a region of 17 emeralds yields 2.
				count += size / 8;
			}
		}
		return count;
	}

	private int countConnectedEmeralds(Cell cell) {
		assert cell.initialContent == ContentType.EMERALD;
		assert !marked.contains(cell);
		marked.add(cell);
		int count = 1;
		for (Dir dir : Dir.values()) {
			Cell next = cell.findSiblingCell(dir);
			if (next != null && next.initialContent == ContentType.EMERALD
					&& !marked.contains(next)) {
				count += countConnectedEmeralds(next);
			}
		}
		return count;
	}
}
