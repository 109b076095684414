// Stand-in for libGDX 0.9.x (no registry serves it): value between min and max in steps, set by touching along its width.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Slider extends Widget {
	public static class SliderStyle {
		public NinePatch slider;
		public TextureRegion knob;
	}

	public interface ValueChangedListener {
		void changed(Slider slider, float value);
	}

	final SliderStyle style;
	final float min, max, steps;
	float value;
	ValueChangedListener listener;

	public Slider(float min, float max, float steps, Skin skin) {
		this(min, max, steps, skin.getStyle(SliderStyle.class), null);
	}

	public Slider(float min, float max, float steps, SliderStyle style, String name) {
		super(name);
		this.style = style;
		this.min = min;
		this.max = max;
		this.steps = steps;
		value = min;
		pack();
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = Math.max(min, Math.min(max, value));
	}

	public void setValueChangedListener(ValueChangedListener listener) {
		this.listener = listener;
	}

	void touchAt(float x) {
		// Maps x over the full width (width 140, range 0-10, step 1: x 35 gives 2.5, rounded to
		// 3); libGDX measures from the knob centre over width minus knob width.
		float v = min + (max - min) * Math.max(0, Math.min(1, width > 0 ? x / width : 0));
		v = steps > 0 ? min + Math.round((v - min) / steps) * steps : v;
		float old = value;
		setValue(v);
		if (value != old && listener != null) listener.changed(this, value);
	}

	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0) return false;
		touchAt(x);
		return true;
	}

	public void touchDragged(float x, float y, int pointer) {
		touchAt(x);
	}

	public void touchUp(float x, float y, int pointer) {
		touchAt(x);
	}

	public float getPrefWidth() {
		return 140;
	}

	public float getPrefHeight() {
		return style.knob != null ? style.knob.getRegionHeight() : style.slider != null ? style.slider.getTotalHeight() : 0;
	}
}
