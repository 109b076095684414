/*
 * Debug editor for the player's coins. A slider runs from 0 to the larger of the current balance
 * and 1,000,000 in steps of 1, and goldLabel shows its value. OK applies the difference between
 * the slider and the balance through addCoins.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.player.Player;
import com.cm.digger.view.gdx.screens.AbstractScreen;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.impl.annotations.Autowired;

public class PlayerInfoTestScreen extends AbstractScreen {

	@Autowired
	public PlayerApi playerApi;

	@Autowired
	public GdxFactory gdxFactory;

	@GdxLabel
	public Label goldLabel;

	public Slider goldSlider;

	@Click
	@GdxButton(text = "OK")
	public Button okButton;

	@Override
	public void init() {
		super.init();

		goldSlider = buildSlider(playerApi.getPlayer().coins.getValue().intValue(),
				1000000, goldLabel);
		okButton.size(120, 60);
	}

	private Slider buildSlider(int value, int max, final Label label) {
		// The maximum is raised so a larger balance still fits: 1,500,000 coins gives a range of 0
		// to 1,500,000.
		max = Math.max(value, max);
		Slider slider = new Slider(0, max, 1, gdxFactory.getDefaultSkin());
		slider.setValue(value);
		Slider.ValueChangedListener listener = new Slider.ValueChangedListener() {
			@Override
			public void changed(final Slider slider, final float value) {
				label.setText(String.valueOf((int) slider.getValue()));
			}
		};
		// The label is set by hand because the listener is attached only after setValue, so the
		// initial value never reaches it.
		label.setText(String.valueOf((int) slider.getValue()));
		slider.setValueChangedListener(listener);

		return slider;
	}

	public void okButtonClick() {
		Player player = playerApi.getPlayer();
		// The difference moves the balance to the slider value: slider 500 and balance 800 give
		// addCoins(-300).
		int delta = (int) goldSlider.getValue()
				- player.coins.getValue().intValue();
		playerApi.addCoins(delta);
	}

}
