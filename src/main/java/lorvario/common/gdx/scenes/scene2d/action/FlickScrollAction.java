/*
 * Animates a FlickScrollPane's horizontal or vertical scroll percent from its current position to
 * a target percent over a duration, optionally shaped by an interpolator. $ stores the target and
 * the timing. setTarget then reads the start percent from the pane and precomputes the distance,
 * so it must run before act. Each act writes start + distance × progress, and snaps to the target
 * once the action is done. finish releases the pane reference and frees the instance to the pool.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.Interpolator;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;

public class FlickScrollAction extends AnimationAction {

    private static final ActionResetingPool<FlickScrollAction> pool = new ActionResetingPool<FlickScrollAction>(4, 100) {
        @Override
        protected FlickScrollAction newObject() {
            return new FlickScrollAction();
        }
    };

    public static FlickScrollAction $(boolean horizontal, float scrollPercent, float duration, Interpolator interpolator) {
        FlickScrollAction action = pool.obtain();
        action.horizontal = horizontal;
        action.endPercent = scrollPercent;
        action.duration = duration;
        action.invDuration = 1f / duration;
        action.interpolator = interpolator;
        return action;
    }

    public static FlickScrollAction $(boolean horizontal, float scrollPercent, float duration) {
        return $(horizontal, scrollPercent, duration, null);
    }

    /**
     * The default only matters for instances that skip $, because $ always overwrites it.
     */
    boolean horizontal = true;

    float startPercent, endPercent, deltaPercent;

    FlickScrollPane scroll;

    public void setTarget(Actor actor) {
        this.target = actor;
        // The cast throws a ClassCastException if the action is attached to an actor that is not a
        // FlickScrollPane.
        scroll = (FlickScrollPane) actor;
        this.startPercent = horizontal ? scroll.getScrollPercentX() : scroll.getScrollPercentY();
        // Example: a start of 0.2 and an end of 0.8 give deltaPercent 0.6, so a progress of 0.5
        // scrolls the pane to 0.5.
        this.deltaPercent = endPercent - startPercent;

        // Timing is reset here because a pooled instance may still hold the elapsed time and done
        // flag of its previous run.
        taken = 0;
        done = false;
    }

    @Override
    public void finish() {
        scroll = null;
        super.finish();
        pool.free(this);
    }

    public Action copy() {
        // The interpolator is copied rather than shared, so the copy and the original do not share
        // interpolator state.
        return FlickScrollAction.$(horizontal, endPercent, duration, interpolator != null ? interpolator.copy() : null);
    }

    public void act(float delta) {
        // The inherited helper advances the elapsed time and sets done once the duration is
        // reached; the branch below relies on that.
        float applied = createInterpolatedAlpha(delta);
        // On completion, writing endPercent exactly keeps deltaPercent × progress rounding from
        // leaving the pane slightly short.
        if (done) {
            if (horizontal) {
                scroll.setScrollPercentX(endPercent);
            } else {
                scroll.setScrollPercentY(endPercent);
            }
        } else {
            if (horizontal) {
                scroll.setScrollPercentX(startPercent + deltaPercent * applied);
            } else {
                scroll.setScrollPercentY(startPercent + deltaPercent * applied);
            }
        }
    }


}
