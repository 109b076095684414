/*
 * The settings screen, with background and title images; each time it is shown, it runs the
 * injected SettingsPopup's show logic before the base screen's.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.view.gdx.components.common.SettingsPopup;

import lorvario.context.impl.annotations.Autowired;

public class SettingsScreen extends AbstractScreen {

  @Autowired("ui-game-common>upgradeScreenBg")
  public Image bgImage;

  @Autowired("ui-game-settings>titleSettings")
  public Image titleImage;

  @Autowired
  public SettingsPopup settingsPopup;

  @Override
  protected void showInternal() {
    settingsPopup.showInternal();
    super.showInternal();
  }

}
