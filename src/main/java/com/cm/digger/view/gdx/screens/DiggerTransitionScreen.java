/*
 * Transition screen that plays a loading animation with a sound on intro and on outro, and
 * advances the transition state only when each animation finishes. init centers the animation
 * group and adds it to the stage. onIntro and onOutro register this screen as listener before
 * playing. playbackFinished unregisters it and calls advanceState, so the next phase waits for the
 * current animation.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.GdxAnimationSetListener;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.impl.TransitionScreen;
import lorvario.context.impl.annotations.Autowired;

public class DiggerTransitionScreen extends TransitionScreen implements GdxAnimationSetListener {

    @Autowired("loadingAnimation")
    public GdxAnimationSet animation;

    @Autowired("ui-game-common>colorBlack")
    public Image backgroundImage;

    private String introSoundId = "menu_screen_disappear_a1";
    private String outtroSoundId = "menu_screen_disappear_a1";

    @Autowired
    public GdxAudioManager gdxAudioManager;

    @GdxLabel(skin = "digger", style = "digger-32-white-533829",
            text = "loading..."
    )
    public Label label;

    @Override
    public void init() {
        super.init();
        GdxHelper.center(animation.getGroup());
        addActor(animation.getGroup());
    }

    @Override
    protected void onIntro() {
        // play intro animation & play sound
        animation.addListener(this);
        animation.play("_loadingIn");
        gdxAudioManager.playSound(introSoundId);
    }

    @Override
    protected void onOutro() {
        // play outro animation & play sound
        animation.addListener(this);
        animation.play("_loadingOut");
        gdxAudioManager.playSound(outtroSoundId);
    }

    @Override
    public void playbackStarted(GdxAnimationSet animationSet) {
    }

    @Override
    public void playbackFinished(GdxAnimationSet animationSet) {
        // when animation finished, advance state
        animation.removeListener(this);
        advanceState();
    }

    @Override
    public void playbackStopped(GdxAnimationSet animationSet) {
    }
}
