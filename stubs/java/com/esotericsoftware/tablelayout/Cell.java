// Stand-in for TableLayout (EsotericSoftware, mid-2012, String-valued; no registry serves it): constraints of one table cell.
// Size/pad/space values are Strings: a number, "N%" (of the table's width or height), or "min"/"pref"/"max" of the widget.
package com.esotericsoftware.tablelayout;

/**
 * Each cell keeps its constraints in nullable fields set through chaining setters. The int
 * overloads store the number's decimal text through s(). Getters return the raw values, except
 * getIgnore, which turns null into false. set(Cell) copies every constraint, nulls included, onto
 * this cell, but not the widget, layout, row, column or the computed float sizes.
 */
public class Cell<C> {
	public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

	String minWidth, minHeight, prefWidth, prefHeight, maxWidth, maxHeight;
	String spaceTop, spaceLeft, spaceBottom, spaceRight, padTop, padLeft, padBottom, padRight;
	Float fillX, fillY;
	Integer align, expandX, expandY, colspan, scaling;
	Boolean uniformX, uniformY, ignore;
	C widget;
	BaseTableLayout<C> layout;
	int row, column;
	float minW, minH, prefW, prefH, maxW, maxH, padL, padR, padT, padB;

	/** Parses "top", "left bottom", "center"... into align bits. */
	public static int parseAlign(String value) {
		int align = 0;
		if (value.contains("top")) align |= TOP;
		if (value.contains("bottom")) align |= BOTTOM;
		if (value.contains("left")) align |= LEFT;
		if (value.contains("right")) align |= RIGHT;
		return align == 0 ? CENTER : align;
	}

	static String s(int value) {
		return String.valueOf(value);
	}

	public Cell<C> setWidget(C widget) {
		C old = this.widget;
		this.widget = widget;
		if (layout != null) layout.widgetReplaced(old, widget);
		return this;
	}

	public Cell<C> minSize(String width, String height) {
		minWidth = width;
		minHeight = height;
		return this;
	}

	public Cell<C> prefSize(String width, String height) {
		prefWidth = width;
		prefHeight = height;
		return this;
	}

	public Cell<C> maxSize(String width, String height) {
		maxWidth = width;
		maxHeight = height;
		return this;
	}

	public Cell<C> width(String width) {
		minWidth = prefWidth = maxWidth = width;
		return this;
	}

	public Cell<C> height(String height) {
		minHeight = prefHeight = maxHeight = height;
		return this;
	}

	public Cell<C> height(int height) {
		return height(s(height));
	}

	public Cell<C> size(int width, int height) {
		width(s(width));
		return height(s(height));
	}

	public Cell<C> minWidth(int width) {
		minWidth = s(width);
		return this;
	}

	public Cell<C> minHeight(int height) {
		minHeight = s(height);
		return this;
	}

	public Cell<C> pad(int pad) {
		return pad(pad, pad, pad, pad);
	}

	public Cell<C> pad(int top, int left, int bottom, int right) {
		return pad(s(top), s(left), s(bottom), s(right));
	}

	public Cell<C> pad(String top, String left, String bottom, String right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return this;
	}

	public Cell<C> padTop(String pad) {
		padTop = pad;
		return this;
	}

	public Cell<C> padLeft(String pad) {
		padLeft = pad;
		return this;
	}

	public Cell<C> padBottom(String pad) {
		padBottom = pad;
		return this;
	}

	public Cell<C> padRight(String pad) {
		padRight = pad;
		return this;
	}

	public Cell<C> space(int space) {
		return space(s(space), s(space), s(space), s(space));
	}

	public Cell<C> space(String top, String left, String bottom, String right) {
		spaceTop = top;
		spaceLeft = left;
		spaceBottom = bottom;
		spaceRight = right;
		return this;
	}

	public Cell<C> spaceTop(String space) {
		spaceTop = space;
		return this;
	}

	public Cell<C> spaceLeft(String space) {
		spaceLeft = space;
		return this;
	}

	public Cell<C> spaceBottom(String space) {
		spaceBottom = space;
		return this;
	}

	public Cell<C> spaceRight(String space) {
		spaceRight = space;
		return this;
	}

	public Cell<C> spaceTop(int space) {
		return spaceTop(s(space));
	}

	public Cell<C> spaceLeft(int space) {
		return spaceLeft(s(space));
	}

	public Cell<C> spaceBottom(int space) {
		return spaceBottom(s(space));
	}

	public Cell<C> spaceRight(int space) {
		return spaceRight(s(space));
	}

	public Cell<C> fill() {
		return fill(1f, 1f);
	}

	public Cell<C> fillX() {
		fillX = 1f;
		return this;
	}

	public Cell<C> fillY() {
		fillY = 1f;
		return this;
	}

	public Cell<C> fill(Float x, Float y) {
		fillX = x;
		fillY = y;
		return this;
	}

	public Cell<C> expand() {
		return expand(1, 1);
	}

	public Cell<C> expandX() {
		expandX = 1;
		return this;
	}

	public Cell<C> expandY() {
		expandY = 1;
		return this;
	}

	public Cell<C> expand(Integer x, Integer y) {
		expandX = x;
		expandY = y;
		return this;
	}

	public Cell<C> align(Integer align) {
		this.align = align;
		return this;
	}

	public Cell<C> align(String align) {
		return align(parseAlign(align));
	}

	public Cell<C> left() {
		align = (align == null ? 0 : align & ~(RIGHT | CENTER)) | LEFT;
		return this;
	}

	public Cell<C> right() {
		align = (align == null ? 0 : align & ~(LEFT | CENTER)) | RIGHT;
		return this;
	}

	public Cell<C> colspan(Integer colspan) {
		this.colspan = colspan;
		return this;
	}

	public Cell<C> uniform(Boolean x, Boolean y) {
		uniformX = x;
		uniformY = y;
		return this;
	}

	public Cell<C> ignore(Boolean ignore) {
		this.ignore = ignore;
		return this;
	}

	public Cell<C> scaling(Integer scaling) {
		this.scaling = scaling;
		return this;
	}

	public String getMinWidth() {
		return minWidth;
	}

	public String getMinHeight() {
		return minHeight;
	}

	public String getPrefWidth() {
		return prefWidth;
	}

	public String getPrefHeight() {
		return prefHeight;
	}

	public String getMaxWidth() {
		return maxWidth;
	}

	public String getMaxHeight() {
		return maxHeight;
	}

	public String getSpaceTop() {
		return spaceTop;
	}

	public String getSpaceLeft() {
		return spaceLeft;
	}

	public String getSpaceBottom() {
		return spaceBottom;
	}

	public String getSpaceRight() {
		return spaceRight;
	}

	public String getPadTop() {
		return padTop;
	}

	public String getPadLeft() {
		return padLeft;
	}

	public String getPadBottom() {
		return padBottom;
	}

	public String getPadRight() {
		return padRight;
	}

	public Float getFillX() {
		return fillX;
	}

	public Float getFillY() {
		return fillY;
	}

	public Integer getAlign() {
		return align;
	}

	public Integer getColspan() {
		return colspan;
	}

	public Integer getExpandX() {
		return expandX;
	}

	public Integer getExpandY() {
		return expandY;
	}

	public Integer getScaling() {
		return scaling;
	}

	public Boolean getUniformX() {
		return uniformX;
	}

	public Boolean getUniformY() {
		return uniformY;
	}

	public boolean getIgnore() {
		return ignore != null && ignore;
	}

	/** Copies every constraint of the other cell (used for the table's defaults). */
	void set(Cell<?> c) {
		minSize(c.minWidth, c.minHeight).prefSize(c.prefWidth, c.prefHeight).maxSize(c.maxWidth, c.maxHeight);
		space(c.spaceTop, c.spaceLeft, c.spaceBottom, c.spaceRight).pad(c.padTop, c.padLeft, c.padBottom, c.padRight);
		fill(c.fillX, c.fillY).expand(c.expandX, c.expandY).align(c.align).colspan(c.colspan);
		uniform(c.uniformX, c.uniformY).ignore(c.ignore).scaling(c.scaling);
	}
}
