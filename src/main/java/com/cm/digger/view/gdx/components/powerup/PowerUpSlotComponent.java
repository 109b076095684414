/*
 * Renders one equipped power-up slot from its PowerUpSlot state. AVAILABLE shows the bag icon,
 * LOCKED shows the lock and upgrade marks, and NOT_AVAILABLE shows the inactive background with a
 * cross. Click handling lives in PowerUpsPopup.
 */
package com.cm.digger.view.gdx.components.powerup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.model.powerup.PowerUpSlot;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class PowerUpSlotComponent extends ModelAwareComponent<PowerUpSlot> {

  @Autowired
  @Consume
  public PowerUpApi powerUpApi;

  @Autowired
  public GdxFactory gdxFactory;

  @Autowired
  public Image background;

  @Autowired("ui-game-power_ups>powerupLock")
  public Image lockIcon;

  @Autowired("ui-game-power_ups>textUpgrade")
  public Image upgradeIcon;

  @Autowired("ui-game-power_ups>crossInactive")
  public Image inactiveCrossIcon;

  @Autowired
  public Image bagIcon;

  @Override
  public void updateView() {
    PowerUpSlot model = getModel();

    // Every state other than AVAILABLE sets the inherited locked flag, so LOCKED and NOT_AVAILABLE
    // slots are both flagged.
    this.locked = model.state != PowerUpSlot.PowerUpSlotState.AVAILABLE;

    // Only NOT_AVAILABLE gets the inactive background; LOCKED keeps the normal slot background.
    String backgroundIconName = model.state == PowerUpSlot.PowerUpSlotState.NOT_AVAILABLE ? "ui-game-power_ups>slotInactive" : "ui-game-power_ups>slot";
    background.setRegion(gdxFactory.getTextureRegion(backgroundIconName));

    inactiveCrossIcon.visible = model.state == PowerUpSlot.PowerUpSlotState.NOT_AVAILABLE;

    // This chained assignment shows or hides the lock and the upgrade text together, and only for
    // LOCKED.
    lockIcon.visible = upgradeIcon.visible = (model.state == PowerUpSlot.PowerUpSlotState.LOCKED);

    // A slot with null info still resolves to an "emptyPowerUp" region, so the lookup always gets
    // a name. An AVAILABLE slot with no info therefore shows that empty icon.
    String iconName = "ui-game-power_ups>" + (model.info != null ? model.info.name : "empty") + "PowerUp";
    bagIcon.setRegion(gdxFactory.getTextureRegion(iconName));
    bagIcon.visible = model.state == PowerUpSlot.PowerUpSlotState.AVAILABLE;
  }
}
