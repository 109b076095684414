/*
 * Shows the currently selected bullet in the power-ups popup: its icon, its price, and an inactive
 * look when the linked BulletSlot is marked disabled. The left and right arrows do not touch the
 * model; they only ask PowerUpApi for the previous or next bullet. updateView reads getModel()
 * directly, so a BulletSlot must be linked before it runs.
 */
package com.cm.digger.view.gdx.components.powerup;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.model.powerup.BulletSlot;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class BulletSlotComponent extends ModelAwareComponent<BulletSlot> {

  @Autowired
  public GdxFactory gdxFactory;

  @Autowired
  @Consume
  public PowerUpApi powerUpApi;

  @Autowired("ui-game-power_ups>slot")
  public Image background;

  @Click
  @Autowired("ui-game-power_ups>slotInactive")
  public Image backgroundInactive;

  @Autowired
  public Image bulletIcon;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label coinsAmount;

  @GdxLabel(skin = "digger", style = "digger-24-red-white")
  public Label lowCoinsAmount;

  @Autowired("ui-game-power_ups>powerupCoins")
  public Image coinsIcon;

  @Click
  @GdxButton(skin = "digger", style = "powerUpsLeftButton")
  public ButtonEx arrowLeft;

  @Click
  @GdxButton(skin = "digger", style = "powerUpsRightButton")
  public ButtonEx arrowRight;

  @Override
  public void updateView() {
    super.updateView();
    BulletSlot model = getModel();

    // The region name is the bullet's info name plus a "Bullet" suffix, so a name "fire" gives
    // "ui-game-power_ups>fireBullet".
    String iconName = "ui-game-power_ups>" + model.info.name + "Bullet";
    bulletIcon.setRegion(gdxFactory.getTextureRegion(iconName));

    // Both labels carry the same price, but exactly one is visible: a disabled slot shows the red
    // low-coins label over the inactive background, and an enabled one shows the normal label.
    coinsAmount.setText(String.valueOf(model.info.price));
    lowCoinsAmount.setText(String.valueOf(model.info.price));
    coinsAmount.visible = !model.disabled;
    lowCoinsAmount.visible = model.disabled;
    backgroundInactive.visible = model.disabled;
  }

  public void arrowLeftClick() {
    powerUpApi.prevBullet();
  }

  /**
   * Any change to the selection comes back as a PowerUpApi event, which PowerUpsPopup.consumeEvent
   * turns into a bullet hint.
   */
  public void arrowRightClick() {
    powerUpApi.nextBullet();
  }


}
