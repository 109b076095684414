/*
 * Plays a list of frame transform actions one after another on a target actor, as a pooled scene2d
 * `Action` that can repeat. `$` sets the repeat count, `add` appends frames and sums their
 * duration, and `setTarget` must come before `act` to rewind and bind the first frame. When a
 * frame ends, `act` starts the next one with the leftover time so no time is lost at frame
 * boundaries. `finish` finishes and clears every frame and the listener before passing back to
 * `Action.finish`.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import java.util.ArrayList;

import lorvario.common.gdx.scenes.scene2d.action.LightFrameTransformAction;

public class LightAnimationSequence extends Action {

    static final ActionResetingPool<LightAnimationSequence> pool = new ActionResetingPool(
            4, 100) {
        @Override
        protected Action newObject() {
            return new LightAnimationSequence();
        }
    };

    public static LightAnimationSequence $(int repeatCount) {
        LightAnimationSequence sequence = pool.obtain();
        // Sequences coming back from the pool are expected to have been emptied by `finish`.
        assert sequence.actions.isEmpty();
        sequence.repeatCount = repeatCount;
        return sequence;
    }

    private float duration;
    /**
     * Above 1 counts remaining plays, 1 is the last play, negative loops forever, and 0 holds on
     * the last frame without finishing. Example: 3 restarts at 2, restarts at 1, then ends, giving
     * three plays.
     */
    private int repeatCount;
    protected int currAction = 0;
    private final ArrayList<LightFrameTransformAction> actions = new ArrayList<>();
    protected Actor target;

    @Override
    public void act(float delta) {
        int size = actions.size();
        // With no frames, `currAction` 1 makes `isDone` true unless `repeatCount` is 0, and the
        // listener is notified on every call.
        if (size == 0) {
            currAction = 1;
            if (listener != null)
                listener.completed(this);
            return;
        }

        LightFrameTransformAction action = actions.get(currAction);
        float taken = action.getTaken();
        // Overflow past the frame's end is computed before `act` advances its taken time. Example:
        // duration 0.5, taken 0.45, delta 0.1 gives d = 0.05, passed to the next frame.
        float d = taken + delta - action.getDuration();

        action.act(delta);
        if (action.isDone()) {
            currAction++;
            if (currAction < size) {
                action = actions.get(currAction);
                // Frames after the first get the target only when they start.
                action.setTarget(target);
                if (d > 0)
                    action.act(d);
            } else {
                if (repeatCount > 1) {
                    repeatCount--;
                    currAction = 0;
                    action = actions.get(0);
                    action.setTarget(target);
                    if (d > 0)
                        action.act(d);
                } else {
                    if (repeatCount < 0) {
                        currAction = 0;
                        action = actions.get(0);
                        action.setTarget(target);
                        if (d > 0)
                            action.act(d);
                    } else if (repeatCount == 0) {
                        // Stepping back keeps `currAction` on the last frame, so it is acted again
                        // on each later call and the sequence never reports done.
                        currAction--;
                    }
                }

                // Notified each time the list reaches its end, including passes that restart for a
                // repeat.
                if (listener != null)
                    listener.completed(this);
            }
        }
    }

    @Override
    public boolean isDone() {
        return repeatCount != 0 && currAction >= actions.size();
    }

    @Override
    public Action copy() {
        // Copies frames and repeat count but not the target, so the copy needs `setTarget` before
        // it acts.
        LightAnimationSequence sequence = pool.obtain();
        sequence.actions.clear();
        int size = actions.size();
        for (int i = 0; i < size; i++) {
            LightFrameTransformAction action = actions.get(i);
            sequence.actions.add((LightFrameTransformAction) action.copy());
        }
        sequence.repeatCount = repeatCount;
        return sequence;
    }

    @Override
    public void finish() {
        listener = null;
        ArrayList<LightFrameTransformAction> actions = this.actions;
        int size = actions.size();
        for (int i = 0; i < size; i++)
            actions.get(i).finish();
        actions.clear();
        super.finish();
    }

    @Override
    public void setTarget(Actor target) {
        this.target = target;
        // Only the first frame is bound now; `act` binds each later one as it is reached.
        if (actions.size() > 0)
            actions.get(0).setTarget(target);
        currAction = 0;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    public void add(LightFrameTransformAction data) {
        actions.add(data);
        // Keeps `getDuration` equal to the sum of all added frame durations.
        duration += data.getDuration();
    }

    public float getDuration() {
        return duration;
    }

}
