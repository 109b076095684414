/*
 * The main menu screen: arcade and survival buttons store the play mode in LevelApi, then both
 * open LocationSelectionScreen, and the awards, help and settings buttons name their target
 * screens in @Click. Each time the screen is shown, it refreshes the new-award marker and which
 * Facebook button is visible. A back press with no popup open asks whether to exit the app.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.api.facebook.DiggerFacebookApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.world.PlayMode;
import com.cm.digger.view.gdx.components.ExitConfirmationPopup;
import com.cm.digger.view.gdx.components.common.CoinsIndicatorComponent;
import com.cm.digger.view.gdx.flurry.DiggerFlurryAdapter;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.FacebookApi;
import lorvario.common.gdx.api.SystemApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;

public class MainScreen extends AbstractScreen {

  @Autowired("ui-game-common>commonScreenBg")
  public Image bgImage;

  @Click
  @GdxButton(skin = "digger", style = "arcadeButton")
  public ButtonEx arcadeButton;

  @Click(screen = AwardsScreen.class)
  @GdxButton(skin = "digger", style = "awardsButton")
  public ButtonEx awardsButton;

  @Click(screen = HelpScreen.class)
  @GdxButton(skin = "digger", style = "helpButton")
  public ButtonEx helpButton;

  @Click(screen = SettingsScreen.class)
  @GdxButton(skin = "digger", style = "settingsButton")
  public ButtonEx settingsButton;

  @Click
  @GdxButton(skin = "digger", style = "survivalButton")
  public ButtonEx survivalButton;

  @Click
  @GdxButton(skin = "digger", style = "facebookLikeButton")
  public ButtonEx likeButton;

  @Click
  @GdxButton(skin = "digger", style = "facebookSignInButton")
  public ButtonEx signInButton;

  @Click
  @GdxButton(skin = "digger", style = "facebookSignOutButton")
  public ButtonEx signOutButton;

  @Autowired
  public CoinsIndicatorComponent coinsIndicatorComponent;

  @Autowired
  public LevelApi levelApi;

  @Autowired
  public AwardApi awardApi;

  @Autowired
  public DiggerFacebookApi diggerFacebookApi;

  @Autowired
  public SystemApi systemApi;

  @Autowired
  public DiggerFlurryAdapter flurryAdapter;

  @Autowired
  public ExitConfirmationPopup exitConfirmationPopup;

  @Autowired("ui-game-awards>newIndicator")
  public Image newAwardIndicator;

  @Override
  protected void showInternal() {
    // This is re-evaluated on every show, so awards earned on other screens show the marker when
    // the player returns here.
    newAwardIndicator.visible = awardApi.getNewAwardsCount() > 0;
    updateFacebookButtons();
    super.showInternal();
  }

  private void updateFacebookButtons() {
    // The sign-in and sign-out buttons are always opposites, so exactly one is visible, depending
    // on whether Facebook is authorized.
    signOutButton.visible = diggerFacebookApi.isAuthorized();
    signInButton.visible = !signOutButton.visible;
  }

  public void arcadeButtonClick() {
    // The play mode must be stored before the switch, because the survival button opens the same
    // screen class and only this value tells the two apart.
    levelApi.setPlayMode(PlayMode.ARCADE);
    screenManager.setScreen(LocationSelectionScreen.class);
  }

  public void survivalButtonClick() {
    levelApi.setPlayMode(PlayMode.SURVIVAL);
    screenManager.setScreen(LocationSelectionScreen.class);
  }

  public void signInButtonClick() {
    // Success, cancel and failure all refresh the buttons, so the visible button follows the real
    // authorization state whatever the outcome.
    diggerFacebookApi.authorize(new FacebookApi.FacebookListener() {
      @Override
      public void onComplete(String response) {
        updateFacebookButtons();
      }

      @Override
      public void onCancel() {
        updateFacebookButtons();
      }

      @Override
      public void onFail(FacebookApi.ErrorMessage error) {
        updateFacebookButtons();
      }
    });

  }

  public void signOutButtonClick() {
    diggerFacebookApi.logout();
    updateFacebookButtons();
  }

  public void likeButtonClick() {
    // The page address comes from the facebookAppPageUrl system property, passed through
    // LangHelper.nvl before SystemApi opens it.
    String url = LangHelper.nvl(System.getProperty("facebookAppPageUrl"));
    systemApi.openFile(url);
  }

  @Override
  public boolean onBack() {
    // With no popup open, the back press is consumed and the exit confirmation is shown; with a
    // popup open, the base screen decides.
    boolean handled = true;
    if (getPopup() == null) {
      exitConfirmationPopup.setConfiramtionType(ExitConfirmationPopup.ConfirmationType.EXIT_APP);
      showPopup(exitConfirmationPopup);
    } else {
      handled = super.onBack();
    }
    return handled;
  }

}
