/*
 * Shows the full view of one award: its name, a centered description and the same icon the grid
 * cell uses. Showing the details also clears the award's new flag, which links this view to the
 * marker in the grid cell.
 */
package com.cm.digger.view.gdx.components.awards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.awards.Award;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class AwardItemDetailsComponent extends ModelAwareComponent<Award> {

    @Consume
    @Autowired
    public UpgradeApi upgradeApi;

    @Autowired("ui-game-awards>awardIconPlace")
    public Image iconBackground;

    @Autowired
    public Image icon;

    @Autowired("ui-game-awards>awardWindow")
    public Image background;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505")
    public Label title;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
    public Label description;

    @Override
    public void updateView() {
        super.updateView();
        Award awardInfo = getModel();
        title.setText(awardInfo.awardInfo.name);
        description.setText(awardInfo.awardInfo.description);
        // 1 = centered alignment
        description.setAlignment(1);
        // Opening the details counts as having seen the award. The next time the grid cell
        // refreshes, it reads this flag and hides its new marker.
        awardInfo.isNew = false;

        // Uses the same region rule as the grid cell, so both views show the same picture for a
        // given award.
        String region = "ui-game-awards>" + (awardInfo.isLocked ? "awardLocked" : awardInfo.awardInfo.type.toString());
        GdxHelper.setRegion(icon, gdxFactory.getTextureRegion(region));
    }
}
