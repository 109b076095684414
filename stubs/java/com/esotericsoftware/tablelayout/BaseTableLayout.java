// Stand-in for TableLayout (EsotericSoftware, mid-2012; no registry serves it): rows and columns of cells laid out
// from the widgets' sizes (pad, space, expand, fill, colspan, align, fixed sizes); the toolkit part is abstract.
package com.esotericsoftware.tablelayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTableLayout<C> {
	protected final List<Cell<C>> cells = new ArrayList<Cell<C>>();
	protected final Cell<C> defaults = new Cell<C>();
	protected String width, height, padTop, padLeft, padBottom, padRight;
	protected int align = Cell.CENTER;
	int rows;
	boolean rowHasCells;
	float[] colPref, colMin, rowPref, rowMin, colExpand, rowExpand;
	int numCols, numRows;
	boolean sizeInvalid = true;

	protected abstract float widgetMinWidth(C widget);

	protected abstract float widgetMinHeight(C widget);

	protected abstract float widgetPrefWidth(C widget);

	protected abstract float widgetPrefHeight(C widget);

	protected abstract float tableWidth();

	protected abstract float tableHeight();

	protected abstract void setWidgetBounds(C widget, float x, float y, float width, float height);

	public Cell<C> add(C widget) {
		Cell<C> cell = new Cell<C>();
		cell.set(defaults);
		cell.widget = widget;
		cell.layout = this;
		cell.row = rows;
		rowHasCells = true;
		cells.add(cell);
		invalidate();
		return cell;
	}

	/** A cell's widget was replaced: the toolkit swaps the actors. */
	protected void widgetReplaced(C old, C widget) {
		invalidate();
	}

	public void row() {
		if (rowHasCells) rows++;
		rowHasCells = false;
		invalidate();
	}

	public Cell<C> defaults() {
		return defaults;
	}

	public Cell<C> getCell(C widget) {
		for (Cell<C> cell : cells)
			if (cell.widget == widget) return cell;
		return null;
	}

	public void removeCell(C widget) {
		cells.remove(getCell(widget));
		invalidate();
	}

	public void clear() {
		cells.clear();
		rows = 0;
		rowHasCells = false;
		invalidate();
	}

	public void pad(String pad) {
		padTop = padLeft = padBottom = padRight = pad;
	}

	public void padTop(String pad) {
		padTop = pad;
	}

	public void padLeft(String pad) {
		padLeft = pad;
	}

	public void padBottom(String pad) {
		padBottom = pad;
	}

	public void padRight(String pad) {
		padRight = pad;
	}

	public void width(String width) {
		this.width = width;
	}

	public void height(String height) {
		this.height = height;
	}

	public void align(String align) {
		this.align = Cell.parseAlign(align);
	}

	/** Value of a size string; null gives the default. */
	protected float value(String value, float dflt, C widget, boolean horizontal) {
		if (value == null) return dflt;
		value = value.trim();
		if (value.equals("min")) return horizontal ? widgetMinWidth(widget) : widgetMinHeight(widget);
		if (value.equals("pref")) return horizontal ? widgetPrefWidth(widget) : widgetPrefHeight(widget);
		if (value.equals("max")) return 0;
		if (value.endsWith("%")) return Float.parseFloat(value.substring(0, value.length() - 1)) / 100 * (horizontal ? tableWidth() : tableHeight());
		return Float.parseFloat(value);
	}

	static int i(Integer value, int dflt) {
		return value == null ? dflt : value;
	}

	/** Drops the measured sizes (call when a widget or constraint changed). */
	public void invalidate() {
		sizeInvalid = true;
	}

	/** Measures cells, columns and rows at their preferred and minimum sizes, once until invalidated. */
	void compute() {
		if (!sizeInvalid) return;
		sizeInvalid = false;
		numRows = rows + (rowHasCells ? 1 : 0);
		numCols = 0;
		int row = -1, column = 0;
		for (Cell<C> c : cells) {
			if (c.row != row) {
				row = c.row;
				column = 0;
			}
			c.column = column;
			column += Math.max(1, i(c.colspan, 1));
			numCols = Math.max(numCols, column);
		}
		colPref = new float[numCols];
		colMin = new float[numCols];
		colExpand = new float[numCols];
		rowPref = new float[numRows];
		rowMin = new float[numRows];
		rowExpand = new float[numRows];
		for (Cell<C> c : cells) {
			C w = c.widget;
			c.prefW = value(c.prefWidth, widgetPrefWidth(w), w, true);
			c.prefH = value(c.prefHeight, widgetPrefHeight(w), w, false);
			c.minW = value(c.minWidth, widgetMinWidth(w), w, true);
			c.minH = value(c.minHeight, widgetMinHeight(w), w, false);
			c.prefW = Math.max(c.prefW, c.minW);
			c.prefH = Math.max(c.prefH, c.minH);
			c.maxW = value(c.maxWidth, 0, w, true);
			c.maxH = value(c.maxHeight, 0, w, false);
			int span = Math.max(1, i(c.colspan, 1));
			c.padL = value(c.padLeft, 0, w, true) + (c.column > 0 ? value(c.spaceLeft, 0, w, true) : 0);
			c.padR = value(c.padRight, 0, w, true) + (c.column + span < numCols ? value(c.spaceRight, 0, w, true) : 0);
			c.padT = value(c.padTop, 0, w, false) + (c.row > 0 ? value(c.spaceTop, 0, w, false) : 0);
			c.padB = value(c.padBottom, 0, w, false) + (c.row < numRows - 1 ? value(c.spaceBottom, 0, w, false) : 0);
			if (c.getIgnore()) continue;
			rowPref[c.row] = Math.max(rowPref[c.row], c.prefH + c.padT + c.padB);
			rowMin[c.row] = Math.max(rowMin[c.row], c.minH + c.padT + c.padB);
			rowExpand[c.row] = Math.max(rowExpand[c.row], i(c.expandY, 0));
			if (span > 1) continue;
			colPref[c.column] = Math.max(colPref[c.column], c.prefW + c.padL + c.padR);
			colMin[c.column] = Math.max(colMin[c.column], c.minW + c.padL + c.padR);
			colExpand[c.column] = Math.max(colExpand[c.column], i(c.expandX, 0));
		}
		for (Cell<C> c : cells) {
			int span = Math.max(1, i(c.colspan, 1));
			if (span == 1 || c.getIgnore()) continue;
			float pref = 0, min = 0, expand = 0;
			for (int j = c.column; j < c.column + span; j++) {
				pref += colPref[j];
				min += colMin[j];
				expand += colExpand[j];
			}
			float extraPref = (c.prefW + c.padL + c.padR - pref) / span, extraMin = (c.minW + c.padL + c.padR - min) / span;
			for (int j = c.column; j < c.column + span; j++) {
				if (extraPref > 0) colPref[j] += extraPref;
				if (extraMin > 0) colMin[j] += extraMin;
				if (expand == 0) colExpand[j] = i(c.expandX, 0);
			}
		}
	}

	static float sum(float[] values) {
		float sum = 0;
		for (float v : values)
			sum += v;
		return sum;
	}

	public float getPrefWidth() {
		if (width != null) return value(width, 0, null, true);
		compute();
		return sum(colPref) + value(padLeft, 0, null, true) + value(padRight, 0, null, true);
	}

	public float getPrefHeight() {
		if (height != null) return value(height, 0, null, false);
		compute();
		return sum(rowPref) + value(padTop, 0, null, false) + value(padBottom, 0, null, false);
	}

	public float getMinWidth() {
		if (width != null) return value(width, 0, null, true);
		compute();
		return sum(colMin) + value(padLeft, 0, null, true) + value(padRight, 0, null, true);
	}

	public float getMinHeight() {
		if (height != null) return value(height, 0, null, false);
		compute();
		return sum(rowMin) + value(padTop, 0, null, false) + value(padBottom, 0, null, false);
	}

	/** Sizes of columns or rows for the available space: extra goes to expanding ones, a lack is taken down to the minimums. */
	static float[] distribute(float[] pref, float[] min, float[] expand, float available) {
		float[] sizes = pref.clone();
		float extra = available - sum(pref), totalExpand = sum(expand);
		if (extra > 0 && totalExpand > 0) {
			for (int i = 0; i < sizes.length; i++)
				sizes[i] += extra * expand[i] / totalExpand;
		} else if (extra < 0) {
			float shrinkable = sum(pref) - sum(min);
			float factor = shrinkable > 0 ? Math.min(1, -extra / shrinkable) : 0;
			for (int i = 0; i < sizes.length; i++)
				sizes[i] -= (pref[i] - min[i]) * factor;
		}
		return sizes;
	}

	/** Places every cell's widget inside the table's current size (y grows upwards, the first row is on top). */
	public void layout() {
		invalidate();
		compute();
		float padL = value(padLeft, 0, null, true), padR = value(padRight, 0, null, true);
		float padT = value(padTop, 0, null, false), padB = value(padBottom, 0, null, false);
		float contentW = tableWidth() - padL - padR, contentH = tableHeight() - padT - padB;
		float[] colW = distribute(colPref, colMin, colExpand, contentW);
		float[] rowH = distribute(rowPref, rowMin, rowExpand, contentH);
		float usedW = sum(colW), usedH = sum(rowH);
		float left = padL, top = tableHeight() - padT;
		if ((align & Cell.RIGHT) != 0) left += contentW - usedW;
		else if ((align & Cell.LEFT) == 0) left += (contentW - usedW) / 2;
		if ((align & Cell.BOTTOM) != 0) top -= contentH - usedH;
		else if ((align & Cell.TOP) == 0) top -= (contentH - usedH) / 2;
		for (Cell<C> c : cells) {
			if (c.getIgnore()) continue;
			float cellX = left, cellTop = top, spanW = 0;
			for (int j = 0; j < c.column; j++)
				cellX += colW[j];
			for (int j = 0; j < c.row; j++)
				cellTop -= rowH[j];
			for (int j = c.column; j < c.column + Math.max(1, i(c.colspan, 1)); j++)
				spanW += colW[j];
			float areaX = cellX + c.padL, areaW = spanW - c.padL - c.padR;
			float areaTop = cellTop - c.padT, areaH = rowH[c.row] - c.padT - c.padB;
			float w = c.fillX != null && c.fillX > 0 ? areaW * c.fillX : Math.min(c.prefW, areaW);
			float h = c.fillY != null && c.fillY > 0 ? areaH * c.fillY : Math.min(c.prefH, areaH);
			if (c.maxW > 0) w = Math.min(w, c.maxW);
			if (c.maxH > 0) h = Math.min(h, c.maxH);
			w = Math.max(w, c.minW);
			h = Math.max(h, c.minH);
			int a = i(c.align, Cell.CENTER);
			float x = (a & Cell.LEFT) != 0 ? areaX : (a & Cell.RIGHT) != 0 ? areaX + areaW - w : areaX + (areaW - w) / 2;
			float y = (a & Cell.TOP) != 0 ? areaTop - h : (a & Cell.BOTTOM) != 0 ? areaTop - areaH : areaTop - areaH + (areaH - h) / 2;
			setWidgetBounds(c.widget, x, y, w, h);
		}
	}
}
