/*
 * The top bar for the location and level selection screens. It shows the coin indicator, a button
 * that opens the upgrades screen, and either the current play mode's title icon alone or that icon
 * with a star count. `setup` chooses which layout is shown and must be called each time the screen
 * changes between chapter selection and level selection.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.view.gdx.screens.UpgradesScreen;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;

@Bean
public class LocationOrLevelHudBar extends AbstractComponent {
    @Autowired
    public CoinsIndicatorComponent coinsIndicatorComponent;

    @Autowired
    public LevelApi levelApi;

    @Autowired("ui-game-level_select>titleStar")
    public Image starIcon;

    @Autowired
    public Image modeIcon1;

    @Autowired
    public Image modeIcon2;

    @GdxButton(icon = "ui-game-level_select>upgradeButton")
    @Click(screen = UpgradesScreen.class)
    public ButtonEx upgradeButton;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label starAmountLabel;


    public void setup(int amountOfStars, boolean inChapterSelection) {
        // The title region is named by the play mode's code, so each mode has its own title
        // picture.
        final String iconRegion = "ui-game-common>textTitle" + levelApi.getPlayMode().code;
        // In chapter selection only the mode icon is updated. The star count is only written for
        // level selection, where it is visible; for example, 12 stars shows as "12".
        if (inChapterSelection) {
            modeIcon2.setRegion(gdxFactory.getTextureRegion(iconRegion));
        } else {
            starAmountLabel.setText(String.valueOf(amountOfStars));
            modeIcon1.setRegion(gdxFactory.getTextureRegion(iconRegion));
        }
        // Every other element is set to the opposite of this icon, so only one of the two layouts
        // is ever visible.
        modeIcon2.visible = inChapterSelection;
        starIcon.visible = !modeIcon2.visible;
        starAmountLabel.visible = !modeIcon2.visible;
        modeIcon1.visible = !modeIcon2.visible;
    }
}
