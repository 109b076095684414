/*
 * The upgrade shop screen. On init it fetches the upgrade list from UpgradeApi, fills a two-row
 * table with one UpgradeItemComponent per upgrade, and shows the first upgrade in the shared
 * details panel. A click on any slot relinks that same panel to the clicked upgrade's model, so
 * only one upgrade's details are shown at a time.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.upgrade.Upgrade;
import com.cm.digger.view.gdx.components.common.CoinsIndicatorComponent;
import com.cm.digger.view.gdx.components.upgrade.UpgradeItemComponent;
import com.cm.digger.view.gdx.components.upgrade.UpgradeItemDetailsComponent;

import java.util.List;

import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;

public class UpgradesScreen extends AbstractScreen {

  @Autowired("ui-game-common>upgradeScreenBg")
  public Image bgImage;

  @Autowired("ui-game-upgrades>titleUpgrade")
  public Image titleImage;

  @Autowired
  public UpgradeApi upgradeApi;

  @Autowired
  public CoinsIndicatorComponent coinsIndicatorComponent;

  @Autowired
  public UpgradeItemDetailsComponent upgradeItemDetailsComponent;

  @ModelTable(componentType = UpgradeItemComponent.class, componentModelType = Upgrade.class, pad = 5, rows = 2)
  @Autowired
  public ModelAwareComponentTable<List<Upgrade>, UpgradeItemComponent, Upgrade> upgradeSlotsComponent;

  @Override
  public void init() {
    super.init();

    // The panel starts hidden; the first call to showUpgradeDetails makes it visible.
    upgradeItemDetailsComponent.visible = false;

    List<Upgrade> upgrades = upgradeApi.getUpgrades();
    // This check only runs with assertions enabled; without them an empty list fails at get(0)
    // with IndexOutOfBoundsException.
    assert upgrades.size() > 0;

    // show first upgrade by default
    showUpgradeDetails(upgrades.get(0));
    upgradeSlotsComponent.buildTable(upgrades);

    upgradeSlotsComponent.setComponentClickListener(new ComponentClickListener() {

      @Override
      public void componentClick(AbstractComponent component, float x, float y) {
        // The cast relies on the table building its cells as UpgradeItemComponent, as the
        // @ModelTable componentType declares.
        UpgradeItemComponent upgradeComponent = (UpgradeItemComponent) component;
        handleSlotClick(upgradeComponent, x, y);
      }

      public void handleSlotClick(UpgradeItemComponent component, float x, float y) {
        showUpgradeDetails(component.getModel());
      }
    });

  }

  private void showUpgradeDetails(Upgrade upgrade) {
    // The panel is relinked on every call, but its visibility is only switched on the first time.
    upgradeItemDetailsComponent.link(upgrade);
    if (!upgradeItemDetailsComponent.visible) {
      upgradeItemDetailsComponent.visible = true;
    }
  }

}
