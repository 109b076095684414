/*
 * Plays a transition between two animation Frame poses on a GdxLightLayer, acting on the layer's
 * local transform. The static factory turns each frame into a matrix and stores the timing.
 * setTarget binds the layer, applies the start matrix and sets visibility from the start frame's
 * hidden flag. After that, act advances the progress, sets the actor's colour alpha and blends the
 * matrix. finish releases the frames and puts the instance back into this class's pool.
 */
package lorvario.common.gdx.scenes.scene2d.action;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

import lorvario.animation.Frame;
import lorvario.common.gdx.GdxHelper;

public class LightFrameTransformAction extends LightTransformAction {


    private static final ActionResetingPool<LightFrameTransformAction> pool = new ActionResetingPool<LightFrameTransformAction>(4, 100) {
        @Override
        protected LightFrameTransformAction newObject() {
            return new LightFrameTransformAction();
        }
    };

    public static LightFrameTransformAction $(Frame startFrame, Frame endFrame, float duration) {
        LightFrameTransformAction action = pool.obtain();
        action.startFrame = startFrame;
        action.endFrame = endFrame;
        // Writes into the instance's own start and end matrices, so nothing is shared with the
        // Frame objects.
        frameToMatrix(startFrame, action.startMatrix);
        frameToMatrix(endFrame, action.endMatrix);

        action.duration = duration;
        // Cached reciprocal of the duration, used by the inherited timing code.
        action.invDuration = 1f / duration;
        return action;
    }


    Frame startFrame, endFrame;

    public final float getTaken() {
        return taken;
    }

    public final float getDuration() {
        return duration;
    }

    private static void frameToMatrix(Frame frame, Matrix3 matrix) {
        GdxHelper.createMatrix(
                frame.getScaleX(), frame.getScaleY(),
                frame.getShearX(), frame.getShearY(),
                frame.getTranslateX(), frame.getTranslateY(),
                matrix
        );
    }

    public void setTarget(Actor actor) {
        super.setTarget(actor);
        // Setting the layer to the start pose here means the first drawn state matches the start
        // frame even before act runs.
        GdxHelper.copy(startMatrix, layer.getLocalTransform());
        actor.visible = !startFrame.isHidden();
    }

    @Override
    public void finish() {
        startFrame = null;
        endFrame = null;
        // The parent frees only instances whose exact class is LightTransformAction, so this
        // pooled subclass frees itself below.
        super.finish();
        pool.free(this);
    }

    @Override
    public Action copy() {
        return $(startFrame, endFrame, duration);
    }

    public void act(float delta) {
        float applied = createInterpolatedAlpha(delta);
        // The equal-alpha branch writes the start value directly; otherwise, with start 1, end 0
        // and progress 0.25, alpha becomes 0.75.
        if (startFrame.frameAlpha != endFrame.frameAlpha) {
            target.color.a = startFrame.frameAlpha + (endFrame.frameAlpha - startFrame.frameAlpha) * applied;
        } else {
            target.color.a = startFrame.frameAlpha;
        }
        // Identity check, not equality: a single Frame object at both ends leaves the transform as
        // setTarget placed it.
        if (startFrame != endFrame) {
            interpolate(applied);
        }
    }
}
