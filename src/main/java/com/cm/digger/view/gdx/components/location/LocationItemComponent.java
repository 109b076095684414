/*
 * Draws one chapter slot on the chapter select page from its Location model, and adapts it to the
 * current play mode. In ARCADE the slot shows the stars earned and the summed best level scores.
 * In SURVIVAL it shows the longest run and the survival best score. Every refresh first hides the
 * score widgets and sets the lock widgets. The mode branch then shows what it needs, and
 * updateBestScore decides between a score and an "unlocked" icon. The slot registers with LevelApi
 * as an event consumer between init and destroy.
 */
package com.cm.digger.view.gdx.components.location;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.location.Location;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;

/**
 * Location Slot at Location Select Page
 * 
 */
public class LocationItemComponent extends ModelAwareComponent<Location> {

    @Autowired
    public Image backgroundImage;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired("ui-game-chapter_select>transparentPlate")
    public Image transparentPlate;

    @Autowired("ui-game-chapter_select>chapterStar")
    public Image starIcon;

    @Autowired("ui-game-chapter_select>chapterLock")
    public Image lockIcon;

    @Autowired("ui-game-chapter_select>chapterUnlocked")
    public Image unlockedIcon;

    @GdxLabel(skin = "digger", style = "digger-20-white-4f4505", text = "Top")
    public Label topLabel;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Best run:")
    public Label bestRunLabel;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Best score:")
    public Label bestScoreLabel;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "0")
    public Label starAmountLabel;

    @GdxLabel(skin = "digger", style = "digger-24-red-white", text = "Chapter")
    public Label lockedLabel1;

    @GdxLabel(skin = "digger", style = "digger-24-red-white", text = "locked!")
    public Label lockedLabel2;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "---")
    public Label bestRunLabelValue;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
    public Label bestScoreValue;

    @Autowired
    public LevelApi levelApi;

    @Autowired
    public LocationProgressComponent locationProgressComponent;

    @Override
    public void init() {
        super.init();
        // Registered as an event consumer here and removed in destroy, so registrations stay
        // paired with the component's lifetime.
        levelApi.addEventConsumer(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        levelApi.removeEventConsumer(this);
    }

    @Override
    public void updateView() {
        Location location = getModel();

        // The background sprite name comes from the chapter name, e.g. a chapter named "mine" uses
        // "ui-game-chapter_select>mineButton".
        String imageSpriteName = "ui-game-chapter_select>" + location.locationInfo.name + "Button";
        backgroundImage.setRegion(gdxFactory.getTextureRegion(imageSpriteName));

        locationProgressComponent.link(location);
        // The progress bar and its "Top" label appear only once the chapter has some progress. A
        // value of 0 hides both.
        boolean visible = locationProgressComponent.value > 0;
        locationProgressComponent.visible = topLabel.visible = visible;

        // These are reset to hidden on each refresh, so stale values do not carry over. Only
        // updateBestScore shows them again.
        bestScoreLabel.visible = bestScoreValue.visible = unlockedIcon.visible = false;
        locked = lockIcon.visible = lockedLabel1.visible = lockedLabel2.visible = location.locked;

        switch (levelApi.getPlayMode()) {
        case ARCADE:
            transparentPlate.visible = starAmountLabel.visible = starIcon.visible = true;
            bestRunLabel.visible = bestRunLabelValue.visible = false;
            if (location.locked) {
                // Locked chapters show "0" stars and skip the score sum, so no best score or
                // unlocked icon appears.
                starAmountLabel.setText("0");
            }
            else {
                int score = 0;
                // The arcade best score is the sum of each level's best score, e.g. levels with
                // 120, 0 and 80 give 200.
                for (Level level : levelApi.getLevels(location)) {
                    score += level.bestScore;
                }
                updateBestScore(score, location);
                starAmountLabel.setText(String.valueOf(levelApi.getCompletedStars(location)));
            }
            break;
        case SURVIVAL:
            starIcon.visible = starAmountLabel.visible = transparentPlate.visible = false;
            bestRunLabel.visible = bestRunLabelValue.visible = true;
            // One run is shown as "1 level" and higher values as "N levels". At 0 the text is left
            // as it was, which starts as "---".
            if (location.survivalBestRun == 1) {
                bestRunLabelValue.setText(String.format("%d level", location.survivalBestRun));
            }
            else if (location.survivalBestRun > 1) {
                bestRunLabelValue.setText(String.format("%d levels", location.survivalBestRun));
            }
            // Best score is only updated for unlocked chapters. Locked ones keep score and icon
            // hidden from the reset above.
            if (!location.locked) {
                updateBestScore(location.survivalBestScore, location);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Callers pass only unlocked locations, so the choice rests on the score and whether this is
     * the first chapter.
     */
    private void updateBestScore(int bestScore, Location location) {
        boolean firstChapter = location.locationInfo.index == 0;

        // A zero score on an unlocked chapter other than the first shows the "unlocked" icon
        // instead of a score. The first chapter at zero shows "---".
        if (bestScore == 0 && !location.locked && !firstChapter) {
            unlockedIcon.visible = true;
        }
        else {
            bestScoreValue.setText(bestScore == 0 ? "---" : String.valueOf(bestScore));
            bestScoreValue.visible = bestScoreLabel.visible = true;
        }
    }
}
