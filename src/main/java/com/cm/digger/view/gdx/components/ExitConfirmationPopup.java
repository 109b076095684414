/*
 * Confirmation popup with yes and no buttons, shown before leaving the application, an arcade
 * level or a survival run. setConfiramtionType must run first: it stores the kind and sets the
 * background image and both text lines. yesButtonClick later switches on that stored kind to close
 * popups and then either exit the application or tear down the world and step back to a selection
 * screen. noButtonClick only hides the popup.
 */
package com.cm.digger.view.gdx.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.view.gdx.screens.LevelSelectionScreen;
import com.cm.digger.view.gdx.screens.LocationSelectionScreen;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class ExitConfirmationPopup extends AbstractComponent {


    /**
     * The message is split across two labels, textStart above textEnd, and each confirmation kind
     * fills both.
     */
    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505")
    public Label textStart;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505")
    public Label textEnd;

    @Click
    @GdxButton(skin = "digger", style = "noButton")
    public ButtonEx noButton;


    @Click
    @GdxButton(skin = "digger", style = "yesButton")
    public ButtonEx yesButton;

    @Autowired
    public GdxFactory gdxFactory;

    /**
     * Injected by texture key, but setConfiramtionType replaces its region for each kind, so this
     * is only the starting look.
     */
    @Autowired("ui-game-exit_confirmation>quitPopUp")
    public Image background;

    @Autowired
    public WorldApi worldApi;

    @Autowired
    public LevelApi levelApi;

    public enum ConfirmationType {
        EXIT_APP, EXIT_ARCADE, EXIT_SURVIVE
    }

    /**
     * Stays null until setConfiramtionType runs; yesButtonClick switches on it, and a switch on a
     * null enum throws NullPointerException.
     */
    private ConfirmationType type;

    public void setConfiramtionType(ConfirmationType type) {
        this.type = type;
        switch (type) {

            case EXIT_ARCADE:

                background.setRegion(gdxFactory.getTextureRegion("ui-game-exit_confirmation>quitPopUp"));
                textStart.setText("Are you sure you");
                textEnd.setText("want to quit?");
                break;
            case EXIT_SURVIVE:
                background.setRegion(gdxFactory.getTextureRegion("ui-game-exit_confirmation>survivalQuitWindow"));
                textStart.setText("Your current progress will");
                textEnd.setText("be lost. Quit anyway?");
                break;
            // EXIT_APP has no case of its own and lands here, with the plain quit image and the
            // leave-the-game text.
            default:
                background.setRegion(gdxFactory.getTextureRegion("ui-game-exit_confirmation>quitPopUp"));
                textStart.setText("Are you sure you want");
                textEnd.setText("to leave the game?");
                break;
        }
    }

    public void yesButtonClick() {

        // Popups are hidden before the world is destroyed or the screen changes.
        GdxHelper.getScreenStage(this).hidePopups();
        switch (type) {
            case EXIT_ARCADE:
                this.worldApi.destroyWorld();
                screenManager.back(LevelSelectionScreen.class);
                break;
            case EXIT_APP:
                Gdx.app.exit();
                break;
            case EXIT_SURVIVE: {

                // Survival progress is dropped: the current location returns to its start state
                // before the world is torn down, and control goes back to location selection, not
                // level selection.
                this.levelApi.resetLocation(this.levelApi.getLocation()); // reset to start state
                this.worldApi.destroyWorld();
                screenManager.back(LocationSelectionScreen.class);
                break;
            }
        }


    }

    public void noButtonClick() {
        GdxHelper.getScreenStage(this).hidePopup();
    }

}
