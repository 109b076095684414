// Stand-in for libGDX 0.9.x (no registry serves it): button holding an Image for its up/down/checked state.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
	public static class ImageButtonStyle extends ButtonStyle {
		public TextureRegion imageUp, imageDown, imageChecked;
	}

	final Image image;

	/** The only constructor (callers reflect on getConstructors()[0]). */
	public ImageButton(ImageButtonStyle style, String name) {
		super(style, name);
		add(image = new Image(style.imageUp)).expand().fill();
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		ImageButtonStyle style = (ImageButtonStyle) this.style;
		TextureRegion region = isPressed && style.imageDown != null ? style.imageDown
				: isChecked && style.imageChecked != null ? style.imageChecked : style.imageUp;
		if (region != image.getRegion()) image.setRegion(region);
		super.draw(batch, parentAlpha);
	}
}
