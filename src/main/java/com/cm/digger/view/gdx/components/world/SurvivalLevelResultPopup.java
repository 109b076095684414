/*
 * Plays the end-of-run summary popup for a survival level, revealing each result in turn through a
 * chain of scene2d actions. link resets every widget from the World model and starts the chain on
 * the title image. Each CallableAction.$(this) hands control back to call, which checks which
 * actor finished and queues the next step. The score and addScore fields are shared counters
 * reused by the level score, run score and coin count-ups. The chain ends by showing one of two
 * button sets, whose clicks go to listeners the owner sets through the setter methods.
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
import com.cm.digger.model.world.World;
import com.cm.digger.view.gdx.screens.AwardsScreen;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.action.CallableAction;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;

/**
 * Acts as the callback for its own CallableActions, so call receives the actor whose sequence just
 * reached that action.
 */
public class SurvivalLevelResultPopup extends ModelAwareComponent<World> implements Callable.CRP<Actor, Actor> {

  /**
   * Each count-up ticks every SCORE_INCREASE_DELAY seconds and adds SCORE_INCREASE_DELAY * total /
   * SCORE_INCREASE_TIME per tick, so it takes about SCORE_INCREASE_TIME. For a total of 1000 that
   * is 100 per tick over 10 ticks of 0.04 s.
   */
  public static final float FADE_IN_TIME = 0.5f, SCORE_INCREASE_TIME = 0.4f, SCORE_INCREASE_DELAY = 0.04f;

  @Autowired
  public AwardApi awardApi;

  @Autowired
  public DiggerFacebookApi diggerFacebookApi;

  @Autowired
  public GdxFactory gdxFactory;

  @Autowired("ui-game-level_result>resultPopUpWin")
  public Image background;

  @Autowired("ui-game-level_result>textYouWin")
  public Image title;

  @Autowired("ui-game-level_result>gemScore")
  public Image iconDiamond;

  @Autowired("ui-game-level_result>monsterScore")
  public Image iconMonster;

  /**
   * Both ticks use the same region; on a win only the one matching the completion kind is shown.
   */
  @Autowired("ui-game-level_result>tickDone")
  public Image doneByDiamonds, doneByMonsters;

  @Autowired("ui-game-level_result>resultMoney")
  public Image coinsIcon;

  @Autowired("ui-game-level_result>awardStatus")
  public Image iconAwards;

  @GdxLabel(skin = "digger", style = "digger-30-white-4f4505")
  public Label textTitle;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label diamondsLabel;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "/0")
  public Label totalDiamondsLabel;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "0")
  public Label monstersLabel;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "/0")
  public Label totalMonstersLabel;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label coinsEarnedValue;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label awardsLabel;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Run score")
  public Label runScoreText;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Level score")
  public Label levelScoreText;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Best run")
  public Label bestRunText;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "Coins earned")
  public Label coinsEarnedText;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label levelScoreValue;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
  public Label runScoreValue;

  @GdxLabel(skin = "digger", style = "digger-24-white-4f4505", text = "0")
  public Label bestRunValue;

  @GdxButton(skin = "digger", style = "levelResultPopupNextButton")
  @Click
  public ButtonEx nextLevelButton;

  @GdxButton(skin = "digger", style = "levelResultPopupSaveButton")
  @Click
  public ButtonEx saveButton;

  @GdxButton(skin = "digger", style = "levelResultPopupNextButton")
  @Click
  public ButtonEx nextButton;

  @GdxButton(skin = "digger", style = "levelResultPopupAwardsButton")
  @Click(screen = AwardsScreen.class)
  public ButtonEx awardsButton;

  @GdxButton(skin = "digger", style = "levelResultPopupShareFbButton")
  @Click
  public ButtonEx shareWinFbButton;

  /**
   * The Facebook variants reuse the plain buttons' handlers through the method attribute.
   */
  @GdxButton(skin = "digger", style = "levelResultPopupSaveButton")
  @Click(method = "saveButtonClick")
  public ButtonEx saveFbButton;

  @GdxButton(skin = "digger", style = "levelResultPopupNextButton")
  @Click(method = "nextLevelButtonClick")
  public ButtonEx nextLevelFbButton;

  @GdxButton(skin = "digger", style = "levelResultPopupNextFbButton")
  @Click(method = "nextButtonClick")
  public ButtonEx nextFbButton;

  @GdxButton(skin = "digger", style = "levelResultPopupShareFbButton")
  @Click(method = "shareWinFbButtonClick")
  public ButtonEx shareLoseFbButton;

  /**
   * Kept so call can read the results while the chain runs.
   */
  private World world;
  private ClickListener nextLevelButtonClickListener;
  private ClickListener nextButtonClickListener;
  private ClickListener saveButtonClickListener;

  /**
   * Running value shown by whichever count-up is active; it is reset before each new count-up.
   */
  private int score;
  /**
   * Amount added per tick; a value of 0 makes the count-up jump straight to its final value.
   */
  private int addScore;

  @Autowired
  public LevelApi levelApi;

  @Override
  public void link(World model) {
    super.link(model);
    this.world = model;

    // A failed run gets the lose background and a fixed line; a won run shows the survival level
    // count instead.
    if (model.failed) {
      this.background.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>resultPopUpLose"));
      this.textTitle.setText("Better luck next time...");
    } else {
      this.background.setRegion(gdxFactory.getTextureRegion("ui-game-level_result>resultPopUpWin"));
      this.textTitle.setText(String.format("%d levels run!", model.level.location.survivalLevel));
    }

    // The title is hidden on failure, but its delay action still runs, so the chain starts either
    // way.
    this.title.visible = !model.failed;
    this.title.action(Sequence.$(
            Delay.$(0.3f),
            CallableAction.$(this)));

    // Every result widget below starts hidden or at zero, and becomes visible only when its step
    // in call runs.
    this.textTitle.visible = false;

    this.doneByDiamonds.visible = false;
    this.diamondsLabel.visible = false;
    this.totalDiamondsLabel.setText(String.format("/%d",
            model.emeraldCount));

    this.levelScoreValue.setText(String.valueOf(0));

    this.doneByMonsters.visible = false;
    this.monstersLabel.visible = false;
    this.totalMonstersLabel.setText(String.format("/%d",
            model.info.mobCountTotal));

    // The run score starts at the total from before this level and later counts up by this level's
    // score.
    this.runScoreValue.setText(String.valueOf(model.initialSurvivalScore));
    this.bestRunValue.setText(String.valueOf(model.initialSurvivalBestrun));

    this.coinsEarnedValue.setText(String.valueOf(0));
    this.coinsEarnedValue.visible = true;

    this.awardsLabel.setText(String.valueOf(0));
    this.awardsLabel.visible = this.iconAwards.visible = false;

    this.awardsButton.visible = false;
    this.nextLevelButton.visible = this.saveButton.visible = false;
    this.shareWinFbButton.visible = this.saveFbButton.visible = this.nextLevelFbButton.visible = false;
    this.nextButton.visible = false;
    this.shareLoseFbButton.visible = this.nextFbButton.visible = false;
  }

  @Override
  public Actor call(Actor actor) {
    // Each reveal step fades its label in from full transparency, then passes control on.
    if (actor.equals(title)) {
      this.textTitle.visible = true;
      this.textTitle.action(Sequence.$(
              FadeOut.$(0),
              FadeIn.$(FADE_IN_TIME),
              CallableAction.$(this)));
    } else if (actor.equals(textTitle)) {
      this.diamondsLabel.visible = true;
      this.diamondsLabel.setText(String.format("%d",
              world.emeraldCollectedCount));

      this.diamondsLabel.action(Sequence.$(
              FadeOut.$(0),
              FadeIn.$(FADE_IN_TIME),
              CallableAction.$(this)));
    } else if (actor.equals(diamondsLabel)) {
      this.monstersLabel.visible = true;
      this.monstersLabel.setText(String.format("%d",
              world.mobCountDestroyed));

      this.monstersLabel.action(Sequence.$(
              FadeOut.$(0),
              FadeIn.$(FADE_IN_TIME),
              CallableAction.$(this)));
    } else if (actor.equals(monstersLabel)) {
      // On failure no tick is shown. The action is still attached to the hidden doneByMonsters so
      // the chain reaches the score step through the tick branch.
      if (!world.failed) {
        if (world.completion == Level.Completion.EMERALDS) {
          this.doneByDiamonds.visible = true;
          this.doneByDiamonds.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.1f), ScaleTo.$(1f, 1f, 0.2f),
                  CallableAction.$(this)));
        } else {
          this.doneByMonsters.visible = true;
          this.doneByMonsters.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, 0.1f), ScaleTo.$(1f, 1f, 0.2f),
                  CallableAction.$(this)));
        }
      }else {
        this.doneByMonsters.action(CallableAction.$(this));
      }
    } else if (actor.equals(doneByDiamonds) || actor.equals(doneByMonsters)) {
      this.score = 0;
      // Integer truncation gives 0 for scores below 10 (0.04 * 5 / 0.4 = 0.5 becomes 0). The next
      // step then shows the final score at once.
      this.addScore = (int) (SCORE_INCREASE_DELAY * this.world.score / SCORE_INCREASE_TIME);
      this.levelScoreValue.action(CallableAction.$(this));
    } else if (actor.equals(levelScoreValue)) {
      this.score += this.addScore;

      // With a score of 1000 and a step of 100, ticks show 100 to 900. The tick that reaches 1000
      // falls through and writes the exact value.
      if (score < this.world.score && this.addScore > 0) {
        this.levelScoreValue.action(Sequence.$(Delay.$(SCORE_INCREASE_DELAY), CallableAction.$(this)));
        this.levelScoreValue.setText(String.valueOf(score));
      } else {
        this.levelScoreValue.setText(String.valueOf(world.score));
        // Moves the counter to the earlier run total, so the run-score count-up adds the same
        // per-tick step on top of it.
        this.score = world.initialSurvivalScore;
        this.runScoreValue.action(CallableAction.$(this));
      }

      // Recomputed from the same world.score, so the run-score count-up uses the same step as the
      // level score.
      this.addScore = (int) (SCORE_INCREASE_DELAY * this.world.score / SCORE_INCREASE_TIME);
    }else if (actor.equals(runScoreValue)) {
      this.score += this.addScore;

      // Counts from initialSurvivalScore up to initialSurvivalScore + score; with 2000 and 1000
      // that is 10 ticks from 2100 to 2900, then 3000 exactly.
      if (score < this.world.initialSurvivalScore +this.world.score && this.addScore > 0) {
        this.runScoreValue.action(Sequence.$(Delay.$(SCORE_INCREASE_DELAY), CallableAction.$(this)));
        this.runScoreValue.setText(String.valueOf(score));
      } else {
        this.runScoreValue.setText(String.valueOf(world.initialSurvivalScore + world.score));
        // A new best run fades the old value out before the best-run step writes the new one and
        // fades it back in. Otherwise that step runs at once.
        if(this.world.level.location.survivalBestRun>this.world.initialSurvivalBestrun){
          this.bestRunValue.action(Sequence.$(FadeOut.$(FADE_IN_TIME), CallableAction.$(this)));
        }else{
          this.bestRunValue.action(CallableAction.$(this));
        }
      }
    }else if (actor.equals(bestRunValue)) {
      this.bestRunValue.setText(String.valueOf(world.level.location.survivalBestRun));
      this.bestRunValue.action(FadeIn.$(FADE_IN_TIME));

      // The coin count-up starts next, from 0, with a step sized to the coins earned this run.
      this.coinsEarnedValue.action(CallableAction.$(this));
      this.score = 0;
      this.addScore = (int) (SCORE_INCREASE_DELAY * this.world.coins / SCORE_INCREASE_TIME);
    }
    else if (actor.equals(coinsEarnedValue)) {
      this.score += this.addScore;

      // This stops when score is not positive, not when addScore is 0. With a zero step the
      // counter stays at 0 and the exact coin count is written straight away.
      if (score < this.world.coins && score > 0) {
        this.coinsEarnedValue.setText(String.valueOf(score));
        this.coinsEarnedValue.action(Sequence.$(Delay.$(SCORE_INCREASE_DELAY), CallableAction.$(this)));
      } else {
        this.coinsEarnedValue.setText(String.valueOf(world.coins));
      }

      this.coinsEarnedValue.action(Delay.$(SCORE_INCREASE_DELAY));

      // This block runs on every coin tick, not only the last. The awards fade-in and the
      // nextButton step are queued again each time.
      if (this.world.awards > 0) {
        this.iconAwards.visible = this.awardsLabel.visible = true;
        this.awardsLabel.setText(String.format("+%d", this.world.awards));
        this.iconAwards.action(Sequence.$(FadeOut.$(0), FadeIn.$(FADE_IN_TIME)));
        this.awardsLabel.action(Sequence.$(FadeOut.$(0), FadeIn.$(FADE_IN_TIME)));
      }

     this.nextButton.action(CallableAction.$(this));
    } else if (actor.equals(nextButton)) {
      // Having new awards picks the Facebook button set; otherwise the plain buttons are shown. On
      // failure the set is next plus share; on a win it is next level, save and share.
      this.awardsButton.visible = this.world.awards > 0;
      if(this.world.failed){
        this.nextFbButton.visible = this.shareLoseFbButton.visible = this.awardsButton.visible;
        this.nextButton.visible = !this.nextFbButton.visible;
      }else {
        this.nextLevelFbButton.visible = this.saveFbButton.visible = this.shareWinFbButton.visible = this.awardsButton.visible;
        this.nextLevelButton.visible = this.saveButton.visible = !this.nextLevelFbButton.visible;
      }


    }
    return actor;
  }

  /**
   * Listeners may stay null; the matching click handler then does nothing.
   */
  public void setNextLevelClickListener(ClickListener listener) {
    this.nextLevelButtonClickListener = listener;
  }

  /**
   * Each click handler forwards to its listener with nextLevelButton as the source actor.
   */
  public void nextLevelButtonClick() {
    if (this.nextLevelButtonClickListener != null) {
      this.nextLevelButtonClickListener.click(nextLevelButton, 0, 0.0f);
    }
  }

  public void setNextClickListener(ClickListener listener) {
    this.nextButtonClickListener = listener;
  }

  public void nextButtonClick() {
    if (this.nextButtonClickListener != null) {
      this.nextButtonClickListener.click(nextLevelButton, 0, 0.0f);
    }
  }

  public void setSaveClickListener(ClickListener listener) {
    this.saveButtonClickListener = listener;
  }

  public void saveButtonClick() {
    if (this.saveButtonClickListener != null) {
      this.saveButtonClickListener.click(nextLevelButton, 0, 0.0f);
    }
  }

  /**
   * Shares the first new award, if there is one, then goes on as the next button would:
   * nextButtonClick on failure, nextLevelButtonClick on a win.
   */
  public void shareWinFbButtonClick() {
    Award awardEarned = awardApi.getFirstNewAward();
    if (awardEarned != null) {
      this.diggerFacebookApi.share(awardEarned);
    }
    if(world.failed) {
      nextButtonClick();
    }else{
      nextLevelButtonClick();
    }
  }

}
