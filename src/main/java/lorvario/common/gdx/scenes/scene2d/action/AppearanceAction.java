/*
 * Pops an actor into view by scaling it about its centre from 0 up to 1.1 over the first five
 * sixths of the duration, then settling back to 1. $ presets the timing on a pooled instance.
 * setTarget must run before act, because act reads and writes target directly.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.util.math.CalcUtils;

public class AppearanceAction extends AnimationAction {

    private static final ActionResetingPool<AppearanceAction> pool = new ActionResetingPool<AppearanceAction>(4, 100) {
        @Override
        protected AppearanceAction newObject() {
            return new AppearanceAction();
        }
    };

    private float mHigh;

    public static AppearanceAction $(float duration) {
        AppearanceAction action = pool.obtain();
        action.duration = duration;
        action.invDuration = 1f / duration;
        // Time of the overshoot peak; for example, a duration of 0.6 gives mHigh 0.5, leaving 0.1
        // for the settle from 1.1 down to 1.
        action.mHigh = duration / 6 * 5;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        // Centring the origin makes the scale grow from the middle of the actor rather than from
        // its corner.
        target = actor;
        target.originX = target.width * 0.5f;
        target.originY = target.height * 0.5f;
    }

    @Override
    public void reset() {
        target = null;
        super.reset();
    }

    @Override
    public void act(float delta) {
        taken += delta;
        // Made visible on every tick, so an actor that was hidden beforehand shows up as soon as
        // the animation starts.
        target.visible = true;

        // Clamping taken to duration means the last frame lands on exactly scale 1 and marks the
        // action done.
        if (taken >= duration) {
            taken = duration;
            done = true;
        }
        if (done) {
            target.scaleY = target.scaleX = 1f;
            finish();
        } else if (taken > mHigh) {
            // Settle phase: the time since the peak, running over 0 to duration - mHigh, is
            // remapped from 1.1 down to 1.
            target.scaleY = target.scaleX = CalcUtils.remap(taken - mHigh, 0f, duration - mHigh, 1.1f, 1f);
        } else {
            target.scaleY = target.scaleX = CalcUtils.remap(taken, 0f, mHigh, 0f, 1.1f);
        }
    }

    @Override
    public Action copy() {
        return null;
    }
}
