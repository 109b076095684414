/*
 * Shows the animated result popup that appears after an arcade level ends, and builds the win or
 * lose art from the linked World. link resets every label, icon and button, picks the art, and
 * starts one chain of animations on the title. Each finished step queues a CallableAction that
 * calls call with the actor that just finished. call then picks the next step from that actor, so
 * the reveal runs in a fixed order through counts, scores, coins, awards, stars and the buttons.
 * The shared fields world, score and addScore carry state between these callbacks.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.api.facebook.DiggerFacebookApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.awards.Award;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.location.Location;
import com.cm.digger.model.world.World;
import com.cm.digger.view.gdx.components.common.StarRatingComponent;
import com.cm.digger.view.gdx.screens.AwardsScreen;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.action.CallableAction;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

/**
 * Acts as its own callback: every CallableAction built with this hands the animated actor back to
 * call.
 */
public class ArcadeLevelResultPopup extends ModelAwareComponent<World> implements Callable.CRP<Actor, Actor> {

	@Autowired public GdxFactory gdxFactory;
	@Autowired public LevelApi levelApi;
	@Autowired public AwardApi awardApi;
	@Autowired public DiggerFacebookApi diggerFacebookApi;
	@Autowired("ui-game-level_result>resultPopUpWin") public Image background;
	@Autowired("ui-game-level_result>textYouWin") public Image title;
	@Autowired("ui-game-level_result>resultMoney") public Image coinsIcon;
	/**
	 * doneByMonsters and doneByDiamonds load the same tick region, so only the position where each
	 * is laid out tells them apart on screen.
	 */
	@Autowired("ui-game-level_result>tickDone") public Image doneByMonsters;
	@Autowired("ui-game-level_result>tickDone") public Image doneByDiamonds;
	@Autowired("ui-game-level_result>antarcticUnlocked") public Image locationUnlockedIcon;
	@Autowired("ui-game-level_result>awardStatus") public Image iconAwards;
	@Autowired("ui-game-level_result>gemScore") public Image iconDiamond;
	@Autowired("ui-game-level_result>monsterScore") public Image iconMonster;
	
	@Autowired(id = "arcadeResultLevelCurrentStarRatingComponent") public StarRatingComponent arcadeResultLevelCurrentStarRatingComponent;
	@Autowired(id = "arcadeResultLevelBestStarRatingComponent") public StarRatingComponent arcadeResultLevelBestStarRatingComponent;

	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Level score")
	public Label levelScoreText;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Best score")
	public Label bestScoreText;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Coins earned")
	public Label coinsEarnedText;

	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
	public Label levelScoreValue;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
	public Label bestScoreValue;
	
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "/0")
	public Label totalDiamondsLabel;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "0")
	public Label diamondsLabel;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "/0")
	public Label totalMonstersLabel;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "0")
	public Label monstersLabel;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "0")
	public Label awardsLabel;
	@GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
	public Label coinsEarnedValue;

	@GdxLabel(skin = "digger", style = "digger-30-white-4f4505")
	public Label textTitle;

	@GdxButton(skin = "digger", style = "levelResultPopupReplayButton")
	@Click
	public ButtonEx replayButton;
	@GdxButton(skin = "digger", style = "levelResultPopupNextButton")
	@Click
	public ButtonEx nextButton;

	@GdxButton(skin = "digger", style = "levelResultPopupReplayButton")
	@Click(method = "replayButtonClick")
	public ButtonEx replayFbButton;
	@GdxButton(skin = "digger", style = "levelResultPopupShareFbButton")
	@Click()
	public ButtonEx shareFbButton;
	@GdxButton(skin = "digger", style = "levelResultPopupNextFbButton")
	@Click(method = "nextButtonClick")
	public ButtonEx nextFbButton;

	@GdxButton(skin = "digger", style = "levelResultPopupAwardsButton")
	@Click(screen = AwardsScreen.class)
	public ButtonEx awardsButton;

	/**
	 * Set by the owning screen; while null, the matching click does nothing.
	 */
	private ClickListener replayClickListener;
	private ClickListener nextClickListener;

	/**
	 * Kept so that call, which only receives an actor, can read the result values of the linked
	 * level.
	 */
	private World world;
	/**
	 * Running value for whichever counter is animating, first the level score and then the coins;
	 * it is reset before each count.
	 */
	private int score;
	/**
	 * Step added on each tick of the current counter, one tenth of its target.
	 */
	private int addScore;

	public ArcadeLevelResultPopup() {
	}

	@Override
	public void link(World model) {
		// Everything below resets the popup, so relinking a new World replays the full reveal from
		// a blank state.
		super.link(model);
		this.world = model;

		textTitle.visible = false;

		awardsLabel.visible = iconAwards.visible = false;
		// Every button stays hidden until the last step of call shows one of the two button sets.
		replayFbButton.visible = replayButton.visible = nextFbButton.visible = nextButton.visible = shareFbButton.visible = awardsButton.visible = false;

		if (model.failed) {
			background.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>resultPopUpLose"));
			title.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>textTryAgain"));
			// A zero-height cell collapses the empty "Level complete" row on a loss, and the win
			// branch restores it to 50.
			GdxHelper.getCell(textTitle).height(0);
			doneByMonsters.visible = doneByDiamonds.visible = false;
		} else {
			GdxHelper.getCell(textTitle).height(50);
			background.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>resultPopUpWin"));
			title.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>textYouWin"));
			// The level index is zero-based, so index 4 shows as "Level 5 complete!".
			textTitle.setText(String.format("Level %d complete!", model.level.index + 1));
		}
		// Starts the chain: after 0.3 s the title's action calls call with title as the source.
		title.action(Sequence.$(Delay.$(0.3f), CallableAction.$(this)));

		diamondsLabel.visible = false;
		doneByDiamonds.visible = false;
		totalDiamondsLabel.setText(String.format("/%d", model.emeraldCount));
		doneByMonsters.visible = false;
		monstersLabel.visible = false;
		totalMonstersLabel.setText(String.format("/%d", model.info.mobCountTotal));
		levelScoreValue.setText(String.valueOf(0));
		// The best score starts at its value before this run and is only replaced later, in the
		// bestScoreValue step of call.
		bestScoreValue.setText(String.valueOf(model.initialArcadeBestScore));
		arcadeResultLevelBestStarRatingComponent.setStars(model.initialCompletedStars, false);
		arcadeResultLevelCurrentStarRatingComponent.setStars(0, false);
		coinsEarnedValue.setText(String.valueOf(0));

		locationUnlockedIcon.visible = false;

		// On a win, checks whether finishing the last level of a location has just opened the next
		// location, and shows that location's unlocked badge.
		if (!model.failed) {
			boolean isLastLocationLevel = levelApi.isLastLocationLevel(model.level);
			boolean isLastLocation = levelApi.isLastLocation(model.level.location);
			if (isLastLocationLevel && !isLastLocation) {
				// The next location is found by the index after the current location's index; the
				// last-location check above ensures one exists.
				Location location = levelApi.getLocation(model.level.location.locationInfo.index + 1);
				int locationBestScore = getLocationBestScore(location);

				// a next location without any score has just been unlocked
				if (locationBestScore == 0) {
					// The badge region is named from the location name, so each location needs a
					// matching "<name>Unlocked" region in the atlas.
					String regionName = "ui-game-level_result>" + location.locationInfo.name + "Unlocked";
					locationUnlockedIcon.setRegion(gdxFactory.getTextureRegion(regionName));
					locationUnlockedIcon.visible = true;
				}
			}
		}

	}

	/**
	 * Sums bestScore over every level of the location; a location with no levels, or with no
	 * scored levels, gives 0.
	 */
	private int getLocationBestScore(Location location) {
		int locationBestScore = 0;
		for (Level currentLevel : levelApi.getLevels(location)) {
			locationBestScore += currentLevel.bestScore;
		}
		return locationBestScore;
	}
	
	@Override
	public Actor call(Actor source) {
		// Each branch matches the actor whose action just ended and queues the next one. On a
		// loss, textTitle stays hidden but still gets an action, so the chain moves on.
		if (source.equals(title)) {
			if (world.failed) {
				textTitle.action(CallableAction.$(this));
			} else {
				textTitle.visible = true;
				textTitle.action(Sequence.$(FadeOut.$(0), FadeIn.$(0.5f), CallableAction.$(this)));
			}
		} else if (source.equals(textTitle)) {
			diamondsLabel.visible = true;
			diamondsLabel.setText(String.format("%d", world.emeraldCollectedCount));
			diamondsLabel.action(Sequence.$(FadeOut.$(0), FadeIn.$(0.5f), CallableAction.$(this)));
		} else if (source.equals(diamondsLabel)) {
			monstersLabel.visible = true;
			monstersLabel.setText(String.format("%d", world.mobCountDestroyed));
			monstersLabel.action(Sequence.$(FadeOut.$(0), FadeIn.$(0.5f), CallableAction.$(this)));
		} else if (source.equals(monstersLabel)) {
			if (!world.failed) {
				if (world.completion == Level.Completion.EMERALDS) {
					doneByDiamonds.visible = true;
					doneByDiamonds.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.1f), ScaleTo.$(1f, 1f, 0.2f), CallableAction.$(this)));
				} else {
					doneByMonsters.visible = true;
					doneByMonsters.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.1f), ScaleTo.$(1f, 1f, 0.2f), CallableAction.$(this)));
				}
			} else
				doneByMonsters.action(CallableAction.$(this));

		} else if ((source.equals(doneByDiamonds) || source.equals(doneByMonsters))) {
			score = 0;
			levelScoreValue.action(CallableAction.$(this));
			// Equals world.score / 10. For a score of 1234, addScore is 123, so ten ticks 0.04 s
			// apart show 123 up to 1230, and the eleventh tick shows 1234.
			addScore = (int) (0.04f * world.score / 0.4f);
		} else if (source.equals(levelScoreValue)) {
			score += addScore;
			// If the score is below 10, addScore is 0 and this check fails at once, so the final
			// value shows with no count.
			if (score < world.score && addScore > 0) {
				levelScoreValue.action(Sequence.$(Delay.$(0.04f), CallableAction.$(this)));
				levelScoreValue.setText(String.valueOf(score));
			} else {
				levelScoreValue.setText(String.valueOf(world.score));
				// Only a new best fades the old best value out before it is replaced; otherwise
				// the next step follows at once.
				if (world.score > world.initialArcadeBestScore) {
					bestScoreValue.action(Sequence.$(FadeOut.$(0.5f), CallableAction.$(this)));
				}
				else {
					bestScoreValue.action(CallableAction.$(this));
				}
			}
		} else if (source.equals(bestScoreValue)) {
			// Reads the level's stored bestScore, which is expected to already hold this run's
			// result; the fade-in brings it back after the fade-out above.
			bestScoreValue.setText(String.valueOf(world.level.bestScore));
			bestScoreValue.action(FadeIn.$(0.5f));
			coinsEarnedValue.action(CallableAction.$(this));
			score = 0;
			// The coin counter reuses score and addScore with the same one-tenth step as the level
			// score.
			addScore = (int) (0.04f * world.coins / 0.4f);
		} else if (source.equals(coinsEarnedValue)) {
			score += addScore;
			if (score < world.coins && addScore > 0) {
				coinsEarnedValue.setText(String.valueOf(score));
				coinsEarnedValue.action(Sequence.$(Delay.$(0.04f), CallableAction.$(this)));
			} else {
				coinsEarnedValue.setText(String.valueOf(world.coins));
				// If awards were earned, the awards icon and label are inserted before the stars;
				// either way the current stars are set next and animated after a 0.45 s delay.
				if (world.awards > 0) {
					iconAwards.action(Sequence.$(FadeOut.$(0.5f), CallableAction.$(this)));
				}
				else {
					arcadeResultLevelCurrentStarRatingComponent.setStars(world.stars, true);
					arcadeResultLevelCurrentStarRatingComponent.action(Sequence.$(Delay.$(0.45f), CallableAction.$(this)));
				}
			}
		} else if (source.equals(iconAwards)) {
			iconAwards.visible = true;
			iconAwards.action(FadeIn.$(0.5f));
			awardsLabel.setText(String.format("+%d", world.awards));
			awardsLabel.visible = true;
			awardsLabel.action(FadeIn.$(0.5f));
			arcadeResultLevelCurrentStarRatingComponent.setStars(world.stars, true);
			arcadeResultLevelCurrentStarRatingComponent.action(Sequence.$(Delay.$(0.45f), CallableAction.$(this)));
		} else if (source.equals(arcadeResultLevelCurrentStarRatingComponent)) {

			// The best stars are redrawn only when this run beat the stars the level had before;
			// otherwise the callback moves on at once.
			if (world.initialCompletedStars < world.stars) {
				arcadeResultLevelBestStarRatingComponent.setStars(world.stars, true);
				arcadeResultLevelBestStarRatingComponent.action(Sequence.$(Delay.$(0.45f), CallableAction.$(this)));
			} else
				arcadeResultLevelBestStarRatingComponent.action(CallableAction.$(this));
		} else if (source.equals(arcadeResultLevelBestStarRatingComponent)) {
			// The award path shows the Facebook button set along with the awards button; the plain
			// path shows only next and replay.
			if (world.awards > 0) {
				awardsButton.visible = true;
				awardsButton.action(FadeIn.$(0.5f));
				
				nextFbButton.visible = true;
				nextFbButton.action(FadeIn.$(0.5f));
				shareFbButton.visible = true;
				shareFbButton.action(FadeIn.$(0.5f));
				replayFbButton.visible = true;
				replayFbButton.action(FadeIn.$(0.5f));
			} else {
				nextButton.visible = true;
				nextButton.action(FadeIn.$(0.5f));
				replayButton.visible = true;
				replayButton.action(FadeIn.$(0.5f));
			}
		}
		// CallableAction takes this return value; call always hands back the actor it was given.
		return source;
	}

	public void setReplayClickListener(ClickListener replayClickListener) {
		this.replayClickListener = replayClickListener;
	}

	public void setNextClickListener(ClickListener nextClickListener) {
		this.nextClickListener = nextClickListener;
	}

	/**
	 * Also reached from nextFbButton and shareFbButtonClick; the listener always receives
	 * nextButton, with coordinates 0, 0.
	 */
	public void nextButtonClick() {
		if (nextClickListener != null)
			nextClickListener.click(nextButton, 0, 0);
	}

	public void shareFbButtonClick() {
		// If no new award is found, nothing is shared, but the popup still goes on as if next was
		// pressed.
		Award firstNewAward = awardApi.getFirstNewAward();
		if (firstNewAward != null) {
			diggerFacebookApi.share(firstNewAward);
		}
		nextButtonClick();
	}

	/**
	 * Also bound to replayFbButton; the listener always receives replayButton.
	 */
	public void replayButtonClick() {
		if (replayClickListener != null)
			replayClickListener.click(replayButton, 0, 0);
	}
}
