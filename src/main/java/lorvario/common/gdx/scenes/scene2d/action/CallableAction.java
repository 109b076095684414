/*
 * Calls a callback once with the actor the action is attached to, then reports done immediately so
 * the owner drops it. Instances are pooled: $ fills in the callable, and copy builds a new pooled
 * instance that shares the same callable.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.util.lang.Callable;

public class CallableAction extends Action {

    private static final ActionResetingPool<CallableAction> pool = new ActionResetingPool<CallableAction>(4, 100) {
        @Override
        protected CallableAction newObject() {
            return new CallableAction();
        }
    };

    public static CallableAction $(Callable.CRP<Actor, Actor> callable) {
        CallableAction action = pool.obtain();
        action.callable = callable;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        this.target = actor;
    }

    Actor target;

    Callable.CRP<Actor, Actor> callable;


    /**
     * References are cleared before the instance goes back to the pool, so a pooled instance does
     * not keep an actor or a callback reachable.
     */
    public void finish() {
        target = null;
        callable = null;
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(callable);
    }

    /**
     * A null callable does nothing, and the value returned by call is ignored.
     */
    @Override
    public void act(float delta) {
        if (callable != null) {
            callable.call(target);
        }
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    /**
     * Always done, so the callback runs on the first act and is not repeated.
     */
    @Override
    public boolean isDone() {
        return true;
    }
}
