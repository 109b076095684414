/*
 * Shows a rating of up to three stars, either at once or as a chained pop animation in which each
 * star scales to 1.2 and back before the next one starts. The component itself is the callback run
 * at the end of each star's action sequence. call uses the star that just finished to decide
 * whether to animate the next one.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.scenes.scene2d.action.CallableAction;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.util.lang.Callable;

public class StarRatingComponent extends AbstractComponent implements Callable.CRP<Actor, Actor> {

    public Image starAwardOffImage1;

    public Image starAwardOffImage2;

    public Image starAwardOffImage3;

    public Image starAwardOnImage1;

    public Image starAwardOnImage2;

    public Image starAwardOnImage3;

    /**
     * Target count kept for call, which reads it as each animation step finishes.
     */
    private int stars = 0;

    private static float SCALE_TO_TIME = 0.15f;


    public void setStars(int stars, boolean animate) {
        this.stars = stars;
        // The animated path only adds stars and never hides any. With animate set and zero stars,
        // control falls to the else branch and all stars are hidden.
        if (animate && stars >= 1) {
            if (!starAwardOnImage1.visible) {
                starAwardOnImage1.visible = true;
                starAwardOnImage1.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, SCALE_TO_TIME), ScaleTo.$(1.0f, 1.0f, SCALE_TO_TIME), CallableAction.$(this)));
            } else {
                // A star that is already visible skips its pop but still triggers the callback, so
                // the chain goes on.
                starAwardOnImage1.action(CallableAction.$(this));
            }
        } else {

            // E.g. stars = 2 shows stars 1 and 2 and hides star 3.
            starAwardOnImage3.visible = stars >= 3;
            starAwardOnImage2.visible = stars >= 2;
            starAwardOnImage1.visible = stars >= 1;
        }
    }

    @Override
    public Actor call(Actor actor) {
        // With stars = 3 and none shown, star 1 pops over 0.3 seconds, then star 2, then star 3,
        // about 0.9 seconds in all. Star 3's callback matches neither branch and ends the chain.
        if (actor.equals(starAwardOnImage1)) {
            if (stars >= 2) {
                if (!starAwardOnImage2.visible) {
                    starAwardOnImage2.visible = true;
                    starAwardOnImage2.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, SCALE_TO_TIME), ScaleTo.$(1.0f, 1.0f, SCALE_TO_TIME), CallableAction.$(this)));
                } else {
                    starAwardOnImage2.action(CallableAction.$(this));
                }
            }
        } else if (actor.equals(starAwardOnImage2)) {
            if (stars >= 3) {
                if (!starAwardOnImage3.visible) {
                    starAwardOnImage3.visible = true;
                    starAwardOnImage3.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, SCALE_TO_TIME), ScaleTo.$(1.0f, 1.0f, SCALE_TO_TIME), CallableAction.$(this)));
                }
            }
        }
        return actor;
    }
}
