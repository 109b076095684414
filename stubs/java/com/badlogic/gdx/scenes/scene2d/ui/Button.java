// Stand-in for libGDX 0.9.x (no registry serves it): clickable table with up/down/checked backgrounds; a click toggles checked.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table {
	public static class ButtonStyle {
		public NinePatch down, up, checked;
	}

	ButtonStyle style;
	boolean isChecked;
	ClickListener listener;
	ButtonGroup buttonGroup;
	NinePatch shownBackground;

	public Button(ButtonStyle style, String name) {
		super(null, name);
		// must stay the first anonymous class here: Button$1 is recognised by name
		super.setClickListener(new ClickListener() {
			public void click(Actor actor, float x, float y) {
				setChecked(!isChecked);
				if (listener != null) listener.click(actor, x, y);
			}
		});
		this.style = style;
		shownBackground = style.up;
		setBackground(style.up);
	}

	/** The listener is called after the button's own click handling. */
	public void setClickListener(ClickListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/** A ButtonGroup may refuse the change. */
	public void setChecked(boolean checked) {
		if (isChecked == checked) return;
		if (buttonGroup != null && !buttonGroup.canCheck(this, checked)) return;
		isChecked = checked;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		NinePatch background = isPressed && style.down != null ? style.down : isChecked && style.checked != null ? style.checked : style.up;
		if (background != shownBackground) setBackground(shownBackground = background);
		super.draw(batch, parentAlpha);
	}
}
