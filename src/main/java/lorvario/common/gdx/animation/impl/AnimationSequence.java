/*
 * Runs FrameTransformAction steps one after another on a target actor, carrying time left over
 * from a finished step into the next. Instances come from a static pool through $ and are filled
 * with add, which also sums the duration. setTarget binds only the first step; each later step is
 * bound when it starts. The listener's completed call fires at the end of each pass, and finish or
 * reset clears the steps and the listener.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import java.util.ArrayList;

import lorvario.common.gdx.scenes.scene2d.action.FrameTransformAction;

/**
 * Pooled sequence of frame transform actions that can be repeated.
 */
public class AnimationSequence
extends Action {

    /**
     * The pool starts with room for 4 sequences and keeps at most 100.
     */
    private static final ActionResetingPool<AnimationSequence> pool =
            new ActionResetingPool<AnimationSequence>(4, 100) {

                @Override
                protected AnimationSequence newObject() {
                    return new AnimationSequence();
                }
            };

    private final ArrayList<FrameTransformAction> actions = new ArrayList<FrameTransformAction>();
    /**
     * Stops completed from firing again while the last step stays done across frames. It is
     * cleared whenever the current step is still running.
     */
    boolean completedFired = false;
    protected int currAction = 0;
    private float duration;
    private int repeatCount;
    protected Actor target;

    /**
     * The assertion checks that the pooled sequence came back with no steps left from earlier use.
     */
    public static AnimationSequence $(int repeatCount) {
        AnimationSequence pooledSeq = pool.obtain();
        assert pooledSeq.actions.isEmpty();
        pooledSeq.repeatCount = repeatCount;
        return pooledSeq;
    }

    @Override
    public void act(float delta) {
        final int size = this.actions.size();

        // An empty sequence reports completion on every act call. It sets currAction to 1, so
        // isDone, which compares against size 0, returns true when repeatCount is nonzero.
        if (size == 0) {
            this.currAction = 1;

            if (this.listener != null) {
                this.listener.completed(this);
            }
            return;
        }

        final FrameTransformAction current = this.actions.get(this.currAction);
        // Overshoot past the current step's end, taken before acting. With 0.08 already taken of a
        // 0.1 step and a delta of 0.05, diff is 0.03, which is then played on the next step.
        final float diff = current.getTaken() + delta - current.getDuration();

        current.act(delta);
        if (current.isDone()) {
            if (++this.currAction < size) {
                FrameTransformAction next = this.actions.get(this.currAction);

                // Each step gets the target only when it becomes current.
                next.setTarget(this.target);

                if (diff > 0) {
                    next.act(diff);
                }
            } else {
                // A count above 1 drops by one per wrap, so 3 plays three passes before reaching
                // the final branch at 1.
                if (repeatCount > 1) {
                    repeatCount--;
                    this.currAction = 0;
                    final FrameTransformAction next = this.actions.get(this.currAction);
                    next.setTarget(this.target);
                    if (diff > 0) {
                        next.act(diff);
                    }
                } else if (repeatCount < 0) {
                    this.currAction = 0;
                    final FrameTransformAction next = this.actions.get(this.currAction);
                    next.setTarget(this.target);
                    if (diff > 0) {
                        next.act(diff);
                    }
                } else {
                    // Stepping back keeps the index on the last step, so the next act call still
                    // reads a valid element.
                    this.currAction--;
                }

                // This fires once per pass, looping passes included, because completedFired is
                // cleared as soon as the restarted step is mid-way.
                if (!completedFired) {
                    if (this.listener != null) {
                        this.listener.completed(this);
                    }
                    completedFired = true;
                }
            }
        } else {
            completedFired = false;
        }
    }

    @Override
    public boolean isDone() {
        // A repeat count of zero never reports done.
        return repeatCount != 0 && currAction >= actions.size();
    }

    @Override
    public Action copy() {

        // The copy is taken from the pool and gets its own copy of each step. Only the steps,
        // repeat count and duration are set on it.
        AnimationSequence newSeq = pool.obtain();
        newSeq.actions.clear();
        for (int i = 0, nsize = actions.size(); i < nsize; i++) {
            newSeq.actions.add((FrameTransformAction) actions.get(i).copy());
        }
        newSeq.repeatCount = repeatCount;
        newSeq.duration = duration;
        return newSeq;
    }

    @Override
    public void finish() {
        // The listener is dropped first, and finish is passed to every step before the list is
        // emptied.
        listener = null;
        ArrayList<FrameTransformAction> actions = this.actions;
        for (int i = 0, n = actions.size(); i < n; i++) {
            actions.get(i).finish();
        }
        actions.clear();
        super.finish();
    }

    @Override
    public void setTarget(Actor act) {
        this.target = act;

        if (actions.size() > 0) {
            this.actions.get(0).setTarget(this.target);
        }

        // Setting a target restarts the sequence from its first step.
        this.currAction = 0;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    public void add(FrameTransformAction data) {
        this.actions.add(data);
        // The duration covers one pass only, as the sum of step durations, and ignores repeats.
        this.duration += data.getDuration();
    }

    public float getDuration() {
        return duration;
    }

    /**
     * Unlike finish, reset resets each step instead of finishing it and also zeroes the duration.
     * repeatCount and target are left for $ and setTarget to overwrite.
     */
    @Override
    public void reset() {
        listener = null;
        for (int i = 0; i < actions.size(); i++) {
            actions.get(i).reset();
        }
        actions.clear();
        duration = 0;
        super.reset();
    }

}
