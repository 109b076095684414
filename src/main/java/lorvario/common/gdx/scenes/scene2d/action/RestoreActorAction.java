/*
 * Takes a snapshot of an actor's position, size, scale, origin, rotation and RGBA colour when
 * obtained through $. On act it writes that snapshot back to its target in one step and reports
 * done at once, so an actor can be put back to a recorded state after other actions have changed
 * it. The snapshot is fixed at $ time, and a later setTarget only changes which actor receives it.
 * Instances are pooled, and copy duplicates the snapshot.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

public class RestoreActorAction extends AnimationAction {

    private static final ActionResetingPool<RestoreActorAction> pool = new ActionResetingPool<RestoreActorAction>(4, 100) {
        @Override
        protected RestoreActorAction newObject() {
            return new RestoreActorAction();
        }
    };

    public static RestoreActorAction $(Actor actor) {
        RestoreActorAction action = pool.obtain();
        // The target is set here as well, so act works even if setTarget is never called; a later
        // setTarget replaces it.
        action.target = actor;

        action.x = actor.x;
        action.y = actor.y;
        action.width = actor.width;
        action.height = actor.height;
        action.scaleX = actor.scaleX;
        action.scaleY = actor.scaleY;
        action.originX = actor.originX;
        action.originY = actor.originY;
        action.rotation = actor.rotation;
        // The colour is copied component by component rather than keeping the Color object, so
        // later colour changes on the actor leave the snapshot intact.
        action.colorR = actor.color.r;
        action.colorG = actor.color.g;
        action.colorB = actor.color.b;
        action.colorA = actor.color.a;
        return action;
    }

    Actor target;

    private float
            x,
            y,
            width,
            height,
            scaleX,
            scaleY,
            originX,
            originY,
            rotation,

    colorR,
            colorG,
            colorB,
            colorA;

    @Override
    public void setTarget(Actor actor) {
        this.target = actor;
    }

    @Override
    public void finish() {
        // After the inherited finish runs, the target reference is cleared before the instance
        // returns to the pool.
        super.finish();
        target = null;
        pool.free(this);
    }

    @Override
    public Action copy() {
        // The copy duplicates the stored snapshot instead of re-reading the target, so it restores
        // the same state even if the target has changed since.
        RestoreActorAction action = pool.obtain();
        action.target = target;
        action.x = x;
        action.y = y;
        action.width = width;
        action.height = height;
        action.scaleX = scaleX;
        action.scaleY = scaleY;
        action.originX = originX;
        action.originY = originY;
        action.rotation = rotation;
        action.colorR = colorR;
        action.colorG = colorG;
        action.colorB = colorB;
        action.colorA = colorA;
        return action;
    }

    @Override
    public void act(float delta) {
        target.x = x;
        target.y = y;
        target.width = width;
        target.height = height;
        target.scaleX = scaleX;
        target.scaleY = scaleY;
        target.originX = originX;
        target.originY = originY;
        target.rotation = rotation;
        target.color.r = colorR;
        target.color.g = colorG;
        target.color.b = colorB;
        target.color.a = colorA;
    }

    @Override
    public Actor getTarget() {
        return target;
    }

    /**
     * Always done, so the owner removes the action after the single restoring act.
     */
    @Override
    public boolean isDone() {
        return true;
    }
}
