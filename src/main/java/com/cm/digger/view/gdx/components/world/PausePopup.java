/*
 * Drives the in-game pause popup. Each @Click button field has a handler named after the field
 * with a Click suffix. Resume unpauses the world and hides this popup. Options opens the settings
 * popup. Quit opens an exit confirmation suited to the current play mode.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.PlayMode;
import com.cm.digger.view.gdx.components.ExitConfirmationPopup;
import com.cm.digger.view.gdx.components.common.SettingsPopup;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.context.impl.annotations.Autowired;

public class PausePopup extends AbstractComponent {

	@Autowired
	public WorldApi worldApi;
	@Autowired
	public LevelApi levelApi;
	@Autowired("ui-game-pause>pausePopUp")
	public Image backgroundImage;
	@Autowired("ui-game-pause>textPaused")
	public Image title;	
	@GdxButton(icon = "ui-game-pause>btnResume")
	@Click
	public ButtonEx resumeButton;
	@GdxButton(icon = "ui-game-pause>btnOptions")
	@Click
	public ButtonEx settingsButton;		
	@GdxButton(icon = "ui-game-pause>btnQuit")
	@Click
	public ButtonEx exitButton;

	@Autowired
	public SettingsPopup settingsPopup;
	@Autowired
	public ExitConfirmationPopup exitConfirmationPopup;
	

	/**
	 * The pause flag is toggled rather than set, so this relies on the world being paused while
	 * the popup is shown.
	 */
	public void resumeButtonClick() {
		worldApi.togglePaused();
		hidePopup();
	}
	
	public void settingsButtonClick() {
		// The settings popup is prepared through showInternal before it is displayed on top of
		// this one.
		settingsPopup.showInternal();
		showPopup(settingsPopup);
	}
	

	public void exitButtonClick() {
		// Only the ARCADE and SURVIVAL modes set a confirmation type. In any other mode the popup
		// keeps whatever type it was last given.
		if (levelApi.getPlayMode() == PlayMode.ARCADE) {
			exitConfirmationPopup.setConfiramtionType(ExitConfirmationPopup.ConfirmationType.EXIT_ARCADE);
		} else if (levelApi.getPlayMode() == PlayMode.SURVIVAL) {
			exitConfirmationPopup.setConfiramtionType(ExitConfirmationPopup.ConfirmationType.EXIT_SURVIVE);
		}
		// The close button is hidden, so the confirmation is left only through its own choices.
		showPopup(exitConfirmationPopup, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
	}
	
}
