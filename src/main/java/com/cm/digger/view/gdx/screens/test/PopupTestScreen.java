/*
 * Centres a 100x50 "show popup" button. It opens the exit confirmation popup, with its close
 * button hidden, once at init and again on every click.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.cm.digger.view.gdx.components.ExitConfirmationPopup;
import com.cm.digger.view.gdx.screens.AbstractScreen;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.context.impl.annotations.Autowired;

public class PopupTestScreen extends AbstractScreen {
	@Autowired
	public GdxFactory gdxFactory;

	@Autowired public ExitConfirmationPopup component;

	@Click
	@Autowired("show popup")
	public TextButton showPopupButton;

	@Override
	public void init() {
		super.init();

		showPopupButton.width = 100;
		showPopupButton.height = 50;
		GdxHelper.center(showPopupButton);

		addActor(showPopupButton);
		// Shows the popup at once on entry, without waiting for a click.
		showPopupButtonClick();
	}

	public void showPopupButtonClick() {
		showPopup(component, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
	}
}
