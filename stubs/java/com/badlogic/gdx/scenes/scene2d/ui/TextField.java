// Stand-in for libGDX 0.9.x (no registry serves it): single-line text holder; typing goes in while it has keyboard focus.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextField extends Widget {
	public static class TextFieldStyle {
		public BitmapFont font;
		public Color fontColor;
	}

	TextFieldStyle style;
	String text = "";

	/** Without a style (for beans created by the context). */
	public TextField() {
	}

	public TextField(String text, Skin skin) {
		style = skin.getStyle(TextFieldStyle.class);
		setText(text);
		pack();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public boolean touchDown(float x, float y, int pointer) {
		if (stage != null) stage.setKeyboardFocus(this);
		return true;
	}

	public boolean keyTyped(char character) {
		if (character == '\b') text = text.isEmpty() ? text : text.substring(0, text.length() - 1);
		else if (character >= ' ') text += character;
		else return false;
		return true;
	}

	public float getPrefWidth() {
		return 150;
	}

	public float getPrefHeight() {
		return style != null && style.font != null ? style.font.getLineHeight() : 30;
	}
}
