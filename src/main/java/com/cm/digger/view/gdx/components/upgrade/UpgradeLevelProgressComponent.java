/*
 * Draws an upgrade's level as a progress bar whose background, fill, frame and divider images are
 * named in the Properties. Each view update sets the dividers from the upgrade's maximum level,
 * and computeProgress gives the filled fraction.
 */
package com.cm.digger.view.gdx.components.upgrade;

import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.upgrade.Upgrade;

import lorvario.common.gdx.scenes.scene2d.ui.components.ProgressBarComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.context.impl.annotations.Properties;
import lorvario.context.impl.annotations.Property;

@Properties(value = {
    @Property(name = "background", value ="ui-game-upgrades>level-progress-bg-{12,12,0,0}"),
    @Property(name = "fill", value = "ui-game-upgrades>level-progress-fill-{12,12,0,0}"),
    @Property(name = "foreground", value = "ui-game-upgrades>level-progress-frame-{23,24,0,0}"),
    @Property(name = "tick", value = "ui-game-upgrades>level-progress-divider")
})
public class UpgradeLevelProgressComponent extends ProgressBarComponent<Upgrade> {
    @Autowired
    @Consume
    public UpgradeApi upgradeApi;

    @Override
    public void updateView() {
        super.updateView();
        setupTicksFromTanks(getModel().upgradeInfo.maxLevel);
    }

    @Override protected float computeProgress(Upgrade upgrade) {
        // Float division makes level 2 of a maximum of 5 give 0.4 instead of integer 0; a maximum
        // of zero gives infinity, or NaN at level 0.
        return (float) upgrade.level / (float)upgrade.upgradeInfo.maxLevel;
    }
}
