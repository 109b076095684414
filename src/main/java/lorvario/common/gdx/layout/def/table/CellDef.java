/*
 * Definition of one table cell: its content is built like a box node, and applyToCell then copies
 * each set option onto the tablelayout Cell that TableDef created for it. Null fields and a false
 * sizeToActor leave the cell untouched, so TableDef can also apply a CellDef to the table
 * defaults. Size, padding and spacing per side are strings passed unchanged to the Cell, while
 * fill and expand take axis letters as fillParent does.
 */
package lorvario.common.gdx.layout.def.table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;

import lorvario.common.gdx.layout.def.BoxDef;
import lorvario.common.gdx.layout.def.ViewDef;
import lorvario.context.impl.layout.LayoutCreateContext;

public class CellDef extends BoxDef {

	public String align;
	public Integer colspan;
	public String expand;
	public String fill;
	public String h;
	/**
	 * When set, TableDef registers this cell's actor in the table under this name.
	 */
	public String name;
	public Integer pad;
	public String padBottom;
	public String padLeft;
	public String padRight;
	public String padTop;
	public boolean sizeToActor;
	public Integer space;
	public String spaceBottom;
	public String spaceLeft;
	public String spaceRight;
	public String spaceTop;
	public String w;

	void applyToCell(Cell<?> cell, LayoutCreateContext<Group, ViewDef> ctx, Actor actor) {
		if (w != null) {
			cell.width(w);
		}
		if (h != null) {
			cell.height(h);
		}
		if (fill != null) {
			// fill "xy" calls both fillX and fillY, while "y" alone calls only fillY.
			if (fill.contains(X)) {
				cell.fillX();
			}
			if (fill.contains(Y)) {
				cell.fillY();
			}
		}
		if (expand != null) {
			if (expand.contains(X)) {
				cell.expandX();
			}
			if (expand.contains(Y)) {
				cell.expandY();
			}
		}
		if (align != null) {
			cell.align(align);
		}
		if (colspan != null) {
			cell.colspan(colspan);
		}
		if (pad != null) {
			cell.pad(pad);
		}
		if (padBottom != null) {
			cell.padBottom(padBottom);
		}
		if (padTop != null) {
			cell.padTop(padTop);
		}
		if (padLeft != null) {
			cell.padLeft(padLeft);
		}
		if (padRight != null) {
			cell.padRight(padRight);
		}
		if (space != null) {
			cell.space(space);
		}
		if (spaceBottom != null) {
			cell.spaceBottom(spaceBottom);
		}
		if (spaceTop != null) {
			cell.spaceTop(spaceTop);
		}
		if (spaceLeft != null) {
			cell.spaceLeft(spaceLeft);
		}
		if (spaceRight != null) {
			cell.spaceRight(spaceRight);
		}
		// Fixes the cell size to the actor's current size, truncated to int, so 120.7 by 40.2
		// becomes 120 by 40. This needs a non-null actor.
		if (sizeToActor) {
			cell.size((int) actor.width, (int) actor.height);
		}
	}
}
