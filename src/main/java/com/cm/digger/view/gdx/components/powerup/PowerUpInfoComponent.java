/*
 * Displays one power-up offered for sale: its bag icon, chosen from the info name, and its price
 * as text. PowerUpsPopup builds one of these for each entry of the sell list and handles clicks on
 * them, so this component has no click handling of its own.
 */
package com.cm.digger.view.gdx.components.powerup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.model.info.PowerUpInfo;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;

public class PowerUpInfoComponent extends ModelAwareComponent<PowerUpInfo> {

  @Autowired
  public GdxFactory gdxFactory;

  @Autowired("ui-game-power_ups>powerupButton")
  public Image background;

  @Autowired
  public Image bagIcon;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label coinsAmount;

  @Autowired("ui-game-power_ups>powerupCoins")
  public Image coinsIcon;


  @Override
  public void updateView() {
    PowerUpInfo model = getModel();
    // Uses the "PowerUp" suffix, so a name "shield" gives "ui-game-power_ups>shieldPowerUp".
    String iconName = "ui-game-power_ups>" + model.name + "PowerUp";
    bagIcon.setRegion(gdxFactory.getTextureRegion(iconName));
    coinsAmount.setText(String.valueOf(model.price));
  }
}
