/*
 * Moves a TransformGroup's transform from a start matrix to an end matrix over a fixed duration,
 * with instances recycled through a pool. setTarget casts the actor to TransformGroup and restarts
 * the timing. Each act call turns elapsed time into a progress fraction, which interpolate applies
 * as a blend of the matrix entries. finish clears the target and group and returns exact
 * TransformAction instances to the pool.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.TransformGroup;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.common.gdx.GdxHelper;

public class TransformAction extends AnimationAction {

    private static final ActionResetingPool<TransformAction> pool = new ActionResetingPool<TransformAction>(4, 100) {
        @Override
        protected TransformAction newObject() {
            return new TransformAction();
        }
    };

    public static TransformAction $(Matrix3 startMatrix, Matrix3 endMatrix, float duration) {
        TransformAction action = pool.obtain();
        // Stores the caller's matrices by reference, so later changes to them affect this action
        // and any copy made from it.
        action.startMatrix = startMatrix;
        action.endMatrix = endMatrix;
        action.duration = duration;
        action.invDuration = 1f / duration;
        return action;
    }

    Matrix3 startMatrix = new Matrix3();
    Matrix3 endMatrix = new Matrix3();

    TransformGroup transformGroup;

    public TransformAction() {
    }

    public void setTarget(Actor actor) {
        this.target = actor;
        // Only a TransformGroup is accepted; any other actor fails this cast with
        // ClassCastException.
        this.transformGroup = (TransformGroup) actor;
        this.taken = 0;
        // Resetting elapsed time and the done flag lets the same instance run again from its
        // start.
        this.done = false;
    }

    public void finish() {
        super.finish();
        this.target = null;
        this.transformGroup = null;
        // Subclasses hold their own pools and free themselves, so this exact-class test keeps them
        // out of this pool.
        if (getClass() == TransformAction.class) pool.free(this);
    }

    public Action copy() {
        return $(startMatrix, endMatrix, duration);
    }

    public void act(float delta) {
        float applied = createInterpolatedAlpha(delta);
        interpolate(applied);
    }

    protected void interpolate(float applied) {
        assert applied >= 0;
        if (done) {
            // When finished, the end matrix is copied exactly rather than blended, so the last
            // pose lands precisely on the target.
            GdxHelper.copy(endMatrix, transformGroup.getTransform());
        } else {
            assert applied <= 1;
            float m[] = transformGroup.getTransform().val;
            float s[] = startMatrix.val;
            float t[] = endMatrix.val;
            // Blends each of the nine values; for example start 0, end 10 and applied 0.3 write 3
            // into the group's transform.
            for (int i = 0; i < 9; i++) {
                m[i] = s[i] + (t[i] - s[i]) * applied;
            }
        }
    }
}
