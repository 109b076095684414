/*
 * Popup offered when a locked level is clicked, showing the stars needed and a price to unlock it
 * at once. link fills the star count from the level and asks LevelApi for the price shown on the
 * unlock button. A confirmed unlock goes to LevelApi, closes the popup and starts the level on
 * WorldScreen in the same way as a click on an open slot.
 */
package com.cm.digger.view.gdx.components.level;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.view.gdx.components.common.AbstractUnlockPopup;
import com.cm.digger.view.gdx.screens.WorldScreen;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.impl.annotations.Autowired;

public class LevelUnlockPopup extends AbstractUnlockPopup<Level> {

    @Autowired("ui-game-level_select>popUp")
    public Image background;

    @Autowired
    public LevelApi levelApi;

    @Autowired("ui-game-level_select>lockedLevelStar")
    public Image starIcon;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "You need")
    public Label textStart;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "to unlock level!")
    public Label textEnd;

    @GdxLabel(skin = "digger", style = "digger-30-red-white")
    public Label starsToUnlockLabel;

    @Override
    public void link(Level m) {
        super.link(m);
        // Both texts are refreshed on every link, because one popup instance is reused for
        // different levels.
        starsToUnlockLabel.setText(String.valueOf(m.unlockStars));
        unlockButton.setText(String.valueOf(getUnlockPrice(m)));
    }

    @Override
    protected void onUnlock(Level level) {
        // The unlock is recorded before the screen switch, so the level is already open when
        // WorldScreen loads it.
        levelApi.unlockLevel(level);
        hidePopup();
        // Uses the same "LEVEL" parameter and WorldScreen switch as a click on an unlocked slot.
        screenManager.setParameter("LEVEL", level.index);
        screenManager.setScreen(WorldScreen.class);
    }

    @Override
    protected int getUnlockPrice(Level level) {
        // The price comes from LevelApi rather than from the model.
        return levelApi.getLevelUnlockPrice(level);
    }
}
