/*
 * Shows one upgrade as a tile: on each view update it picks the icon texture region from the
 * upgrade's type and labels the tile with the upgrade's level, or a placeholder when the level is
 * not positive.
 */
package com.cm.digger.view.gdx.components.upgrade;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.upgrade.Upgrade;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class UpgradeItemComponent extends ModelAwareComponent<Upgrade> {
    @Autowired(value = "ui-game-upgrades>button")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-20-white-4f4505")
    public Label label;

    @Autowired
    public Image icon;

    @Autowired
    @Consume
    public UpgradeApi upgradeApi;

    @Override
    public void updateView() {
        super.updateView();
        Upgrade upgrade = getModel();

        // The region name is the prefix plus the lower-cased enum name, so type APPETITE gives
        // "ui-game-upgrades>button-appetite".
        String regionName = "ui-game-upgrades>button-" + upgrade.upgradeInfo.type.toString().toLowerCase();
        GdxHelper.setRegion(icon, gdxFactory.getTextureRegion(regionName));

        // Level 0 shows "---" and level 3 shows "Level 3".
        label.setText(upgrade.level > 0 ? "Level " + upgrade.level : "---");
        label.visible = true;
    }

}
