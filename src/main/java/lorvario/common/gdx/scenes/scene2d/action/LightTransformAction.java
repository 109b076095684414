/*
 * Moves a GdxLightLayer's local transform from a start matrix to an end matrix over a fixed
 * duration, using pooled instances. setTarget casts the actor to the layer and restarts the
 * timing. act turns elapsed time into a progress fraction, and interpolate blends the nine matrix
 * entries. finish drops the target and layer and returns plain instances to the pool.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.impl.GdxLightLayer;

public class LightTransformAction extends AnimationAction {

    private static final ActionResetingPool<LightTransformAction> pool = new ActionResetingPool<LightTransformAction>(4, 100) {
        @Override
        protected LightTransformAction newObject() {
            return new LightTransformAction();
        }
    };

    public static LightTransformAction $(Matrix3 startMatrix, Matrix3 endMatrix, float duration) {
        LightTransformAction action = pool.obtain();
        // The caller's matrices are held by reference, not copied, and copy hands the same two
        // objects to the new action.
        action.startMatrix = startMatrix;
        action.endMatrix = endMatrix;
        action.duration = duration;
        action.invDuration = 1f / duration;
        return action;
    }

    Matrix3 startMatrix = new Matrix3();
    Matrix3 endMatrix = new Matrix3();

    GdxLightLayer layer;

    public LightTransformAction() {
    }

    public void setTarget(Actor actor) {
        this.target = actor;
        // The target must be a GdxLightLayer; any other actor makes this cast throw
        // ClassCastException.
        this.layer = (GdxLightLayer) actor;
        // Clearing the elapsed time and done flag lets a pooled or reused action start over from
        // the beginning.
        this.taken = 0;
        this.done = false;
    }

    public void finish() {
        super.finish();
        this.target = null;
        this.layer = null;
        // Exact class test: subclasses free themselves into their own pools, so only a plain
        // LightTransformAction comes back here.
        if (getClass() == LightTransformAction.class) pool.free(this);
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
            // Once done, the end matrix is copied verbatim, so the final pose carries no rounding
            // from blending.
            GdxHelper.copy(endMatrix, layer.getLocalTransform());
        } else {
            assert applied <= 1;
            float m[] = layer.getLocalTransform().val;
            float s[] = startMatrix.val;
            float t[] = endMatrix.val;
            // Entry-wise linear blend; for example start 2, end 4 and applied 0.25 give 2 + 2 *
            // 0.25 = 2.5.
            for (int i = 0; i < 9; i++) {
                m[i] = s[i] + (t[i] - s[i]) * applied;
            }
        }
    }
}
