// Stand-in for libGDX 0.9.x (no registry serves it): text button with an on/off box image in front.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class CheckBox extends TextButton {
	public static class CheckBoxStyle extends TextButtonStyle {
		public TextureRegion checkboxOn, checkboxOff;
	}

	final Image box;

	public CheckBox(String text, Skin skin) {
		this(text, skin.getStyle(CheckBoxStyle.class), null);
	}

	public CheckBox(String text, CheckBoxStyle style, String name) {
		super(text, style, name);
		clear();
		add(box = new Image(style.checkboxOff));
		add(getLabel());
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		CheckBoxStyle style = (CheckBoxStyle) this.style;
		TextureRegion region = isChecked && style.checkboxOn != null ? style.checkboxOn : style.checkboxOff;
		if (region != box.getRegion()) box.setRegion(region);
		super.draw(batch, parentAlpha);
	}
}
