/*
 * Popup asking the player to continue or restart, with one button for each choice. Each button
 * click goes to its matching method, which forwards it to the listener set by the owning screen.
 * If no listener has been set, the click does nothing. The popup itself holds no game logic.
 */
package com.cm.digger.view.gdx.components.location;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.world.WorldApi;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

/**
 * Popup asking whether to continue or restart the game. Contains 2 buttons whose clicks are passed to the set
 * listeners
 * 
 */
public class ContinueRestartConfirmationPopup extends AbstractComponent {
    @Autowired
    public WorldApi worldApi;

    @Autowired
    public LevelApi levelApi;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "Would you like to continue")
    public Label textStart;

    @Autowired("ui-game-exit_confirmation>survivalQuitWindow")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "or restart the game?")
    public Label textEnd;

    @Click
    @GdxButton(style = "continueButton", skin = "digger")
    public ButtonEx continueButton;

    @Click
    @GdxButton(style = "restartButton", skin = "digger")
    public ButtonEx restartButton;

    /**
     * Null until set. Each setter replaces the previous listener rather than adding to it.
     */
    private ClickListener continueButtonClickListener;
    private ClickListener restartButtonClickListener;

    /**
     * listener called when the continue button is clicked
     */
    public void setContinueListener(ClickListener clickListener) {
        // Passing null turns off forwarding for the continue button.
        continueButtonClickListener = clickListener;
    }

    /**
     * Handler for continueButton. It passes the button as the click source with fixed 0,0
     * coordinates, not the real click position. It does nothing when no listener is set.
     */
    public void continueButtonClick() {
        if (continueButtonClickListener != null) {
            continueButtonClickListener.click(continueButton, 0, 0);
        }
    }

    /**
     * listener called when the restart button is clicked
     */
    public void setRestartListener(ClickListener clickListener) {
        // Passing null turns off forwarding for the restart button.
        restartButtonClickListener = clickListener;
    }

    /**
     * Handler for restartButton. It has the same null check and 0,0 coordinates as the continue
     * handler.
     */
    public void restartButtonClick() {
        if (restartButtonClickListener != null) {
            restartButtonClickListener.click(restartButton, 0, 0);
        }
    }

}
