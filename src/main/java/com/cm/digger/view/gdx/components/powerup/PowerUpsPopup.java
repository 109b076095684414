/*
 * The pre-game popup for a Level, where the player equips power-ups and picks a bullet before
 * starting. init runs updateView once the base init is done. updateView rebuilds the equipped-slot
 * table and the sell-list table from PowerUpApi and attaches a fresh click listener to each. It
 * then links the bullet slot component to the API's bullet slot. Slot clicks, info clicks and
 * BulletSlot update events all end in showHint, which fills the single hint row. The play button
 * starts the game only while the bullet slot is not disabled.
 */
package com.cm.digger.view.gdx.components.powerup;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.info.PowerUpInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.view.gdx.components.common.CoinsIndicatorComponent;
import com.cm.digger.view.gdx.components.common.NotEnoughGoldPopup;
import com.cm.digger.view.gdx.screens.UpgradesScreen;

import java.util.List;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;

public class PowerUpsPopup extends ModelAwareComponent<Level> {

  @Autowired
  @Consume
  public PowerUpApi powerUpApi;

  @Autowired
  public GdxFactory gdxFactory;

  @Autowired
  public WorldApi worldApi;

  @Autowired
  public LevelApi levelApi;

  @Autowired
  public PlayerApi playerApi;

  @Autowired
  public CoinsIndicatorComponent coinsIndicatorComponent;

  @Autowired
  public NotEnoughGoldPopup notEnoughGoldPopup;

  @Autowired
  public BulletSlotComponent bulletSlotComponent;

  @ModelTable(
      componentModelType = PowerUpSlot.class,
      componentType = PowerUpSlotComponent.class,
      rows = 1
  )
  @Autowired
  public ModelAwareComponentTable<List<PowerUpSlot>, PowerUpSlotComponent, PowerUpSlot> powerUpSlotComponents;

  @ModelTable(
      componentModelType = PowerUpInfo.class,
      componentType = PowerUpInfoComponent.class,
      rows = 1,
      pad = 2
  )
  @Autowired
  public ModelAwareComponentTable<List<PowerUpInfo>, PowerUpInfoComponent, PowerUpInfo> powerUpInfoComponents;

  @Click
  @GdxButton(skin = "digger", style = "powerUpsPopup")
  public ButtonEx playButton;

  @Autowired("ui-game-power_ups>scroll")
  public Image background;

  @Autowired
  public Image hintIcon;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label hintText;


  @Override
  public void updateView() {
    // Each call builds new tables from the API lists and creates new anonymous listeners.
    powerUpSlotComponents.buildTable(powerUpApi.getPowerUpSlots());
    powerUpSlotComponents.setComponentClickListener(new ComponentClickListener() {
      @Override
      public void componentClick(AbstractComponent component, float x, float y) {
        onSlotClick((PowerUpSlotComponent) component, x, y);
      }

      public void onSlotClick(PowerUpSlotComponent component, float x, float y) {
        PowerUpSlot model = component.getModel();
        // Removal happens only for an AVAILABLE slot that holds info. Clicks on NOT_AVAILABLE
        // slots, or on AVAILABLE slots with no info, do nothing.
        if (model.state == PowerUpSlot.PowerUpSlotState.AVAILABLE && model.info != null) {
          powerUpApi.removePowerUp(component.getModel());
          // After a removal the hint switches to the current bullet. This relies on
          // bulletSlotComponent having been linked further down in updateView, which happens
          // before any click can arrive.
          String hintName = "ui-game-power_ups>" + bulletSlotComponent.getModel().info.name + "BulletHint";
          showHint(hintName, bulletSlotComponent.getModel().info.hint);
        } else if (model.state == PowerUpSlot.PowerUpSlotState.LOCKED) {
          // screenManager is inherited; a LOCKED slot leads to the upgrades screen instead of
          // acting on the slot.
          screenManager.setScreen(UpgradesScreen.class);
        }
      }
    });

    powerUpInfoComponents.buildTable(powerUpApi.getPowerUpsSellList());
    powerUpInfoComponents.setComponentClickListener(new ComponentClickListener() {
      @Override
      public void componentClick(AbstractComponent component, float x, float y) {
        onInfoClick((PowerUpInfoComponent) component, x, y);
      }

      public void onInfoClick(PowerUpInfoComponent component, float x, float y) {
        PowerUpInfo model = component.getModel();
        // Buying goes through the API only when the player has enough coins; otherwise the
        // not-enough-gold popup opens.
        if (playerApi.isEnoughCoins(model.price)) {
          powerUpApi.buyPowerUp(model);
        } else {
          showPopup(notEnoughGoldPopup);
        }
        // The hint for the clicked power-up is shown whether or not the purchase went through.
        String hintName = "ui-game-power_ups>" + model.name + "PowerUpHint";
        showHint(hintName, model.hint);
      }
    });

    bulletSlotComponent.link(powerUpApi.getBulletSlot());

    // The base update runs last, after the tables and the bullet link are in place.
    super.updateView();
  }

  @Override
  public void init() {
    super.init();
    updateView();
  }

  public void playButtonClick() {
    // A disabled bullet slot blocks the start and opens the same popup used for unaffordable
    // purchases.
    if (bulletSlotComponent.getModel().disabled) {
      showPopup(notEnoughGoldPopup);
    } else {
      // The popup is hidden before the game starts.
      hidePopup();
      worldApi.startGame();
    }
  }

  @Override
  public void consumeEvent(IEvent event) {
    if (event.is(PowerUpApi.EVENT_ENTITY_UPDATED)) {
      // Only updates whose first argument is a BulletSlot refresh the hint. Every event, handled
      // or not, is still passed to the base class.
      if (event.getArg(0) instanceof BulletSlot) {
        BulletSlot arg = (BulletSlot) event.getArg(0);
        showHint("ui-game-power_ups>" + arg.info.name + "BulletHint", arg.info.hint);
      }
    }
    super.consumeEvent(event);
  }

  private void showHint(String regionName, String hint) {
    hintIcon.setRegion(gdxFactory.getTextureRegion(regionName));
    // The hint text is prefixed with " - " so it reads as a caption beside the icon.
    hintText.setText(" - " + hint);
  }
}
