/*
 * The in-game HUD. It shows a score label bound to the player, the level code, a sky background
 * for the current location, a pause button and up to four spare-life icons that are animated. It
 * reacts to world and player events through `consumeEvent`: it subscribes to player events when a
 * world loads and unsubscribes when the world is destroyed. The life icons appear one after
 * another. The first plays its add animation, and each time an icon's animation finishes,
 * `playerStateChanged` reveals the next one until the spare count is reached. A stack records the
 * icons that are shown, so losing a life removes the newest one.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.view.gdx.components.world.PausePopup;

import java.util.Stack;

import lorvario.animation.v2.Player;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.event.IEvent;

@Bean
public class HudBar extends AbstractComponent implements Player.Listener {

    /**
     * These are the names of the animations played on a life icon when it appears or when it is
     * removed.
     */
    private static final String LIFE_ADD = "_lifeAdd";
    private static final String LIFE_DELETE = "_lifeDelete";

    @Autowired("effect_hud")
    public PlayerGdxAdapter firstSpareLive;

    @Autowired("effect_hud")
    public PlayerGdxAdapter secondSpareLive;

    @Autowired("effect_hud")
    public PlayerGdxAdapter thirdSpareLive;

    @Autowired("effect_hud")
    public PlayerGdxAdapter fourthSpareLive;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public Image bgImage;

    @GdxButton(icon = "ui-game-common>pause")
    @Click
    public ButtonEx pauseButton;

    @GdxLabel(skin = "digger", style = "digger-32-white-533829", holder = "Player.score", holderProviderType = PlayerApi.class)
    public Label scoreValueLabel;

    @GdxLabel(skin = "digger", style = "digger-32-white-533829")
    public Label levelValueLabel;

    @Autowired
    @Consume
    public WorldApi worldApi;

    @Autowired
    @Consume
    public PlayerApi playerApi;

    @Autowired
    public PausePopup pausePopup;

    /**
     * Stays null until the first intro runs. The top of the stack is always the most recently
     * revealed icon.
     */
    private Stack<PlayerGdxAdapter> currentSpareLives;

    /**
     * Starts at -1 until the spare count is first read.
     */
    private int lastUsedLiveCount = -1;

    /**
     * Set back to false when a world is destroyed, so the intro plays again in the next world.
     */
    private boolean liveInitialAnimationPlayed = false;

    /**
     * Registering as a listener on each icon is what lets finished animations chain on to the next
     * icon. The level label is filled here only if a world already exists; otherwise the
     * world-loaded event fills it.
     */
    @Override
    public void init() {
        super.init();
        addActor(firstSpareLive);
        firstSpareLive.listeners().add(this);
        addActor(secondSpareLive);
        secondSpareLive.listeners().add(this);
        addActor(thirdSpareLive);
        thirdSpareLive.listeners().add(this);
        addActor(fourthSpareLive);
        fourthSpareLive.listeners().add(this);
        if (worldApi.getWorld() != null) {
            updateLevelLabel();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void consumeEvent(IEvent event) {
        super.consumeEvent(event);

        if (event.is(PlayerApi.EVENT_PLAYER_LIVES_UPDATED)) {
            updateSpareLives();
        } else if (event.is(PlayerApi.EVENT_PLAYER_LIVE_ADDED_BY_POINTS)) {
            // Gaining a life from points pulses the score three times. Each pulse grows the label
            // to 1.5x at half opacity over 0.2s, then returns it to normal over 0.4s, so the
            // pulses take 1.8s in all.
            scoreValueLabel.action(Repeat.$(Sequence.$(Parallel.$(
                    ScaleTo.$(1.5f, 1.5f, 0.2f),
                    FadeTo.$(0.5f, 0.2f)),
                    Parallel.$(ScaleTo.$(1f, 1f, 0.4f),
                            FadeTo.$(1f, 0.4f)))
                    , 3));
        } else if (event.is(WorldApi.EVENT_WORLD_LOADED)) {
            // The sky region is named after the location. For example, a location named "X" uses
            // "ui-game-X>Sky".
            String bgRegion = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">Sky";
            bgImage.setRegion(gdxFactory.getTextureRegion(bgRegion));
            updateLevelLabel();

            // Player events are only consumed while a world is loaded. The world-destroyed branch
            // undoes this subscription.
            playerApi.addEventConsumer(this);
        } else if (event.is(WorldApi.EVENT_WORLD_DESTROYED)) {
            // Stopping all four players and clearing the flag lets the next world start with
            // hidden icons and a fresh intro.
            playerApi.removeEventConsumer(this);
            liveInitialAnimationPlayed = false;
            firstSpareLive.stop();
            secondSpareLive.stop();
            thirdSpareLive.stop();
            fourthSpareLive.stop();
        } else if (event.is(WorldApi.EVENT_PAUSE_TOGGLED)) {
            // The pause button is hidden while paused. Each resume calls the intro, but the flag
            // lets it run only once per world.
            pauseButton.visible = !worldApi.isPaused();
            if (!worldApi.isPaused()) {
                playInitialLiveAnimation();
            }
        }
    }

    /**
     * Hides all four icons and starts an empty stack, then reveals only the first icon. The rest
     * are revealed by `playerStateChanged` as each animation finishes. With zero spare lives
     * nothing is shown, but the intro still counts as played.
     */
    private void playInitialLiveAnimation() {
        if (!liveInitialAnimationPlayed) {
            PlayerGdxAdapter firstSpareLive = this.firstSpareLive;
            PlayerGdxAdapter secondSpareLive = this.secondSpareLive;
            PlayerGdxAdapter thirdSpareLive = this.thirdSpareLive;
            PlayerGdxAdapter fourthSpareLive = this.fourthSpareLive;
            fourthSpareLive.visible = false;
            thirdSpareLive.visible = false;
            secondSpareLive.visible = false;
            firstSpareLive.visible = false;

            lastUsedLiveCount = getSpareLiveCount();
            currentSpareLives = new Stack<PlayerGdxAdapter>();
            if (lastUsedLiveCount > 0) {
                this.firstSpareLive.visible = true;
                this.firstSpareLive.play(LIFE_ADD);
                currentSpareLives.push(this.firstSpareLive);
            }
            liveInitialAnimationPlayed = true;
        }
    }

    private void updateLevelLabel() {
        levelValueLabel.setText(worldApi.getWorldCode());
    }


    /**
     * Each event adds or removes at most one icon. If the count drops below the stack size, the
     * top icon is popped and plays its remove animation. If the count rises, the icon at the
     * position equal to the new count is shown. Counts above four match no case, and a negative
     * count changes nothing.
     */
    private void updateSpareLives() {
        if (currentSpareLives == null)
            playInitialLiveAnimation();
        int spareLiveCount = getSpareLiveCount();
        if (spareLiveCount >= 0) {
            if (spareLiveCount < currentSpareLives.size()) {
                PlayerGdxAdapter player = currentSpareLives.pop();
                player.play(LIFE_DELETE);
            } else if (spareLiveCount > currentSpareLives.size()) {
                switch (spareLiveCount) {
                    case 1:
                        firstSpareLive.visible = true;
                        firstSpareLive.play(LIFE_ADD);
                        currentSpareLives.push(firstSpareLive);
                        break;
                    case 2:
                        secondSpareLive.visible = true;
                        secondSpareLive.play(LIFE_ADD);
                        currentSpareLives.push(secondSpareLive);
                        break;
                    case 3:
                        thirdSpareLive.visible = true;
                        thirdSpareLive.play(LIFE_ADD);
                        currentSpareLives.push(thirdSpareLive);
                        break;
                    case 4:
                        fourthSpareLive.visible = true;
                        fourthSpareLive.play(LIFE_ADD);
                        currentSpareLives.push(fourthSpareLive);
                        break;
                }
            }
        }
    }

    /**
     * The life in play is not shown as a spare. For example, 3 lives gives 2 icons, and 0 lives
     * gives -1, which `updateSpareLives` ignores.
     */
    private int getSpareLiveCount() {
        return playerApi.getPlayer().lives.getValue().intValue() - 1;
    }


    /**
     * Pauses the world first, then opens the pause popup without its close button.
     */
    public void pauseButtonClick() {
        worldApi.togglePaused();
        showPopup(pausePopup, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
    }

    /**
     * Goes through the same toggle as the button, so it flips the pause state rather than forcing
     * a pause.
     */
    public void pauseWorld() {
        pauseButtonClick();
    }

    /**
     * Runs when an icon's animation finishes and reveals the next icon if the spare count still
     * needs it. For example, with 3 spares: the first icon finishes and 3 > 1 shows the second;
     * the second finishes and 3 > 2 shows the third; the third finishes and 3 > 3 is false, so the
     * chain stops.
     */
    @Override
    public void playerStateChanged(Player player) {
        if (player.isFinished()) {
            lastUsedLiveCount = getSpareLiveCount();
            if (player == firstSpareLive.player && lastUsedLiveCount > 1) {
                secondSpareLive.visible = true;
                secondSpareLive.play(LIFE_ADD);
                currentSpareLives.push(secondSpareLive);
            }
            if (player == secondSpareLive.player && lastUsedLiveCount > 2) {
                thirdSpareLive.visible = true;
                thirdSpareLive.play(LIFE_ADD);
                currentSpareLives.push(thirdSpareLive);
            }
            if (player == thirdSpareLive.player && lastUsedLiveCount > 3) {
                fourthSpareLive.visible = true;
                fourthSpareLive.play(LIFE_ADD);
                currentSpareLives.push(fourthSpareLive);
            }
        }
    }
}
