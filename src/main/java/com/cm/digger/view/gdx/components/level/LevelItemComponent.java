/*
 * Fills one level slot on the level select page from its Level model. updateView reads the linked
 * level and toggles paired widgets, so each slot shows either the open state (number and earned
 * stars) or the locked state (lock icon, star icon and the stars needed). The gems and monsters
 * indicators each come as an on/off image pair, and exactly one of each pair is visible.
 */
package com.cm.digger.view.gdx.components.level;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.view.gdx.components.common.StarRatingComponent;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;

/**
 * Component represents Level Slot at Level Select Page: number or lock, stars, all gems / all monsters flags, stars
 * to unlock
 * 
 */
public class LevelItemComponent extends ModelAwareComponent<Level> {

    @Autowired
    public LevelApi levelApi;

    @Autowired(id = "levelSelectionStarRatingComponent")
    public StarRatingComponent levelSelectionStarRatingComponent;

    @Autowired("ui-game-level_select>levelButton")
    public Image backgroundImage;

    @Autowired("ui-game-level_select>lockedLevelIcon")
    public Image lockedLevelImage;

    @Autowired("ui-game-level_select>allGemsOn")
    public Image gemsOnImage;

    @Autowired("ui-game-level_select>allGemsOff")
    public Image gemsOffImage;

    @Autowired("ui-game-level_select>allMonstersOn")
    public Image monstersOnImage;

    @Autowired("ui-game-level_select>allMonstersOff")
    public Image monstersOffImage;

    @Autowired("ui-game-level_select>lockedLevelStar")
    public Image lockedLevelStarImage;

    @GdxLabel(skin = "digger", style = "digger-30-white-6e5c01")
    public Label levelNumberLabel;

    @GdxLabel(skin = "digger", style = "digger-30-red-white")
    public Label starsToUnlockLabel;

    @Override
    public void updateView() {
        Level level = getModel();

        // Sets the component's inherited locked flag and the lock icon's visibility from the same
        // value in one chained assignment.
        locked = lockedLevelImage.visible = level.locked;

        // The level index is zero-based but shown one-based, so index 0 is labelled "1" and index
        // 9 is labelled "10".
        GdxHelper.setText(levelNumberLabel, String.valueOf(level.index + 1));
        levelNumberLabel.visible = !level.locked;

        // A locked slot swaps the number for a star icon and the count of stars needed to unlock
        // it. The count text is set even when it is hidden.
        lockedLevelStarImage.visible = level.locked;
        GdxHelper.setText(starsToUnlockLabel, String.valueOf(level.unlockStars));
        starsToUnlockLabel.visible = level.locked;

        // The earned-star rating is always refreshed but is only shown on unlocked slots.
        levelSelectionStarRatingComponent.setStars(level.completedStars, false);
        levelSelectionStarRatingComponent.visible = !level.locked;

        gemsOnImage.visible = level.completedByDiamonds;
        gemsOffImage.visible = !gemsOnImage.visible;

        monstersOnImage.visible = level.completedByMonsters;
        // Same on/off rule as the gems pair, written as a ternary: the off image is visible only
        // when the on image is not.
        monstersOffImage.visible = monstersOnImage.visible ? false : true;
    }

}
