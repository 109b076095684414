/*
 * Runs a Runnable once when first ticked and reports done at once so it is not repeated. Instances
 * are pooled: $ fills in the runnable, and copy builds a new pooled instance sharing the same
 * Runnable. The target is stored only so it can be returned from getTarget.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

public class RunnableAction extends Action {

    private static final ActionResetingPool<RunnableAction> pool = new ActionResetingPool<RunnableAction>(4, 100) {
        @Override
        protected RunnableAction newObject() {
            return new RunnableAction();
        }
    };

    public static RunnableAction $(Runnable runnable) {
        RunnableAction action = pool.obtain();
        action.runnable = runnable;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        this.target = actor;
    }

    Actor target;

    Runnable runnable;

    /**
     * References are cleared before the instance returns to the pool, so pooled instances do not
     * keep the actor or the runnable reachable.
     */
    public void finish() {
        super.finish();
        this.target = null;
        runnable = null;
        pool.free(this);
    }


    @Override
    public Action copy() {
        return $(runnable);
    }

    /**
     * A null runnable makes the tick a no-op.
     */
    @Override
    public void act(float delta) {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    /**
     * Always done, so the runnable runs on the first act only.
     */
    @Override
    public boolean isDone() {
        return true;
    }
}
