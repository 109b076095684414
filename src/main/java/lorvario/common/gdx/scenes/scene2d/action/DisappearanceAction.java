/*
 * Shrinks an actor about its centre from full scale towards 0 over the given duration. When time
 * runs out it removes the actor from its parent and puts its scale back to 1, so the actor shows
 * at normal size if it is added again. Instances are pooled and filled in by $.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.util.math.CalcUtils;

public class DisappearanceAction extends AnimationAction {

    private static final ActionResetingPool<DisappearanceAction> pool = new ActionResetingPool<DisappearanceAction>(4, 100) {
        @Override
        protected DisappearanceAction newObject() {
            return new DisappearanceAction();
        }
    };

    public static DisappearanceAction $(float duration) {
        DisappearanceAction action = pool.obtain();
        action.duration = duration;
        action.invDuration = 1f / duration;
        return action;
    }

    public void setTarget(Actor actor) {
        target = actor;
        // The centred origin makes the actor shrink towards its middle.
        target.originX = target.width * 0.5f;
        target.originY = target.height * 0.5f;
    }

    @Override
    public void act(float delta) {
        taken += delta;
        // Elapsed time is not clamped here; the end branch handles every step whose total reaches
        // the duration.
        if (taken >= duration) {
            done = true;
            // Removes the actor first and then restores its scale, so the full-size actor is never
            // drawn in its parent.
            target.remove();
            target.scaleY = target.scaleX = 1f;
            finish();
        } else {
            // Progress over 0 to duration is remapped onto 0 to 1 and subtracted from 1, giving a
            // scale that falls from 1 towards 0.
            target.scaleY = target.scaleX = 1 - CalcUtils.remap(taken, 0f, duration, 0f, 1f);
        }
    }

    @Override
    public Action copy() {
        return null;
    }
}
