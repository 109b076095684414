/*
 * Shows one award as a grid cell, with its icon, a marker for whether it is new, and a background
 * that changes when the cell is selected. The context injects the fields, `updateView` redraws the
 * icon and marker from the linked award, and the owning page calls `select` to switch the
 * background.
 */
package com.cm.digger.view.gdx.components.awards;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.awards.Award;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;

public class AwardItemComponent extends ModelAwareComponent<Award> {

    @Consume
    @Autowired
    public UpgradeApi upgradeApi;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public Image icon;

    @Autowired
    public Image background;

    @Autowired("ui-game-awards>newIndicator")
    public Image newIndicator;


    @Override
    public void updateView() {
        super.updateView();
        Award award = getModel();

        // All locked awards share the "awardLocked" region, so nothing about their type shows
        // until they unlock. An unlocked award uses its type's `toString` as the region name
        // inside the awards atlas.
        String region = "ui-game-awards>" + (award.isLocked ? "awardLocked" : award.awardInfo.type.toString());
        GdxHelper.setRegion(icon, gdxFactory.getTextureRegion(region));

        newIndicator.visible = award.isNew;
    }

    /**
     * This only swaps the background region, so the icon and the new marker keep their state.
     */
    public void select(boolean select) {
        String region = "ui-game-awards>" + (select ? "btnAwardSelected" : "btnAward");
        GdxHelper.setRegion(background, gdxFactory.getTextureRegion(region));
    }
}
