// Stand-in for libGDX 0.9.x (no registry serves it): radio group, exactly one of its buttons is checked.
package com.badlogic.gdx.scenes.scene2d.ui;

import java.util.ArrayList;
import java.util.List;

public class ButtonGroup {
	final List<Button> buttons = new ArrayList<Button>();

	public ButtonGroup(Button... buttons) {
		for (Button button : buttons) {
			boolean check = button.isChecked() || this.buttons.isEmpty();
			button.buttonGroup = null;
			button.setChecked(false);
			button.buttonGroup = this;
			this.buttons.add(button);
			if (check) button.setChecked(true);
		}
	}

	/** Checking a button unchecks the others; the last checked one cannot be unchecked. */
	boolean canCheck(Button button, boolean checked) {
		if (!checked) {
			for (Button b : buttons)
				if (b != button && b.isChecked) return true;
			return false;
		}
		for (Button b : buttons)
			if (b != button) b.isChecked = false;
		return true;
	}
}
