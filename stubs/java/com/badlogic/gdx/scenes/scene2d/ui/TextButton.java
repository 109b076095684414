// Stand-in for libGDX 0.9.x (no registry serves it): button holding a centred Label.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.esotericsoftware.tablelayout.Cell;

public class TextButton extends Button {
	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		public Color fontColor;
	}

	final Label label;

	public TextButton(String text, Skin skin) {
		this(text, skin.getStyle(TextButtonStyle.class), null);
	}

	public TextButton(String text, TextButtonStyle style, String name) {
		super(style, name);
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		label.setAlignment(1);
		add(label).expand().fill();
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Label getLabel() {
		return label;
	}

	public Cell getLabelCell() {
		return getCell(label);
	}

	public CharSequence getText() {
		return label.getText();
	}

	public void setText(String text) {
		label.setText(text);
	}
}
