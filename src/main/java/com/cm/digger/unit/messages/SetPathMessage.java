/*
 * Holds the cells of a mob's path in one list, built with room for 32. reset empties that list
 * rather than replacing it, and assertState requires Cell.isValidPath to accept it.
 */
package com.cm.digger.unit.messages;

import com.cm.digger.model.world.Cell;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessage;
import lorvario.util.lang.ToString;

/**
 * Set mob follow path message.
 *
 */
public class SetPathMessage extends AbstractUnitMessage {

	/**
	 * The list is left out when the message is turned into text.
	 */
	@ToString(skip = true)
	public List<Cell> cells = new ArrayList<>(32);

	@Override
	public void assertState(Unit u) {
		super.assertState(u);
		assert Cell.isValidPath(cells);
	}

	@Override
	public void reset() {
		super.reset();
		cells.clear();
	}

}
