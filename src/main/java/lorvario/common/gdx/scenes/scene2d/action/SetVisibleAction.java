/*
 * Sets an actor's visible flag to a chosen value at the moment the action is attached, not when it
 * is ticked. Instances are pooled and filled in by $.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

public class SetVisibleAction extends AnimationAction {

    private static final ActionResetingPool<SetVisibleAction> pool = new ActionResetingPool<SetVisibleAction>(4, 100) {
        @Override
        protected SetVisibleAction newObject() {
            return new SetVisibleAction();
        }
    };

    public static SetVisibleAction $(boolean visible) {
        SetVisibleAction action = pool.obtain();
        action.mVisible = visible;
        // Clears done because a recycled instance still carries done = true from its last
        // attachment.
        action.done = false;
        return action;
    }

    private boolean mVisible;

    @Override
    public void setTarget(Actor actor) {
        // The change happens as soon as the action is attached, before any act; marking done lets
        // the owner drop it.
        actor.visible = mVisible;
        done = true;
    }

    /**
     * Nothing to do per frame, because all the work happened in setTarget.
     */
    @Override
    public void act(float delta) {

    }

    @Override
    public Action copy() {
        return null;
    }
}
