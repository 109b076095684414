// Stand-in for libGDX 0.9.x (no registry serves it): text widget sized by its font's text bounds; draws nothing.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;

/**
 * Draws nothing and never uses the style's font colour or the stored alignments. libGDX's Label
 * draws its text with the style's font and colour.
 */
public class Label extends Widget {
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle() {
		}

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	LabelStyle style;
	final StringBuilder text = new StringBuilder();
	final TextBounds bounds = new TextBounds();
	boolean wrap;
	int labelAlign = 8, lineAlign = 8;

	public Label(Skin skin) {
		this("", skin);
	}

	public Label(CharSequence text, Skin skin) {
		this(text, skin.getStyle(LabelStyle.class));
	}

	public Label(CharSequence text, String fontName, Color color, Skin skin) {
		this(text, new LabelStyle(skin.getResource(fontName, BitmapFont.class), color));
	}

	public Label(CharSequence text, String fontName, String colorName, Skin skin) {
		this(text, fontName, skin.getResource(colorName, Color.class), skin);
	}

	public Label(CharSequence text, LabelStyle style) {
		this(text, style, null);
	}

	public Label(CharSequence text, LabelStyle style, String name) {
		super(name);
		this.style = style;
		setText(text);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/** Null text is taken as empty. */
	public void setText(CharSequence newText) {
		String s = newText == null ? "" : newText.toString();
		text.setLength(0);
		text.append(s);
		computeBounds();
		invalidateHierarchy();
	}

	public CharSequence getText() {
		return text;
	}

	public TextBounds getTextBounds() {
		return bounds;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		computeBounds();
		invalidateHierarchy();
	}

	public void setAlignment(int wrapAlign) {
		setAlignment(wrapAlign, wrapAlign);
	}

	public void setAlignment(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
	}

	void computeBounds() {
		BitmapFont font = style == null ? null : style.font;
		if (font == null) {
			bounds.set(0, 0);
			return;
		}
		TextBounds b = wrap ? font.getWrappedBounds(text, width) : font.getMultiLineBounds(text);
		bounds.set(b.width, b.height);
	}

	public void layout() {
		if (wrap) computeBounds();
	}

	public float getPrefWidth() {
		return wrap ? 0 : bounds.width;
	}

	public float getPrefHeight() {
		return bounds.height;
	}
}
