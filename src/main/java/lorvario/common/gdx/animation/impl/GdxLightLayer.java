/*
 * Draws one layer image of a light animation under its own 3x3 layer transform, as a scene2d actor
 * taken from a shared pool. `$` obtains an instance and binds the layer resource and owning
 * animation. `reset` clears the resource and transform and puts the instance back in the pool.
 * `translate`, `scale` and `rotate` build up `localTransform`, which `draw` hands to the parent
 * animation to set the batch matrix before drawing the image. Touch events go to the image after
 * `toChildCoordinates` undoes the image's own position, origin, scale and rotation.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import lorvario.common.gdx.GdxHelper;

public class GdxLightLayer extends Actor {

    private static final Pool<GdxLightLayer> pool = new Pool<GdxLightLayer>(
            50) {
        @Override
        protected GdxLightLayer newObject() {
            return new GdxLightLayer();
        }
    };

    /**
     * A pooled instance may be a reused one, so only the resource and animation are set here;
     * `localTransform` is identity because `reset` restored it before freeing.
     */
    public static GdxLightLayer $(GdxLightLayerResource layerRes,
                                  GdxLightAnimationImpl parentAnimation) {
        GdxLightLayer layer = pool.obtain();
        layer.layerRes = layerRes;
        layer.parentAnimation = parentAnimation;
        return layer;
    }

    private GdxLightLayer() {
    }

    private GdxLightLayerResource layerRes;
    private GdxLightAnimationImpl parentAnimation;

    protected final Matrix3 localTransform = new Matrix3();

    /**
     * After this call the instance belongs to the pool again and may be handed out by the next
     * `$`, so the caller must drop its reference.
     */
    public void reset() {
        layerRes = null;
        // Restoring identity lets the next owner start from no transform, since the translate,
        // scale and rotate calls all compose onto the existing matrix.
        localTransform.idt();
        pool.free(this);
    }

    public GdxLightLayerResource getLayerResource() {
        return layerRes;
    }

    @Override
    public Actor hit(float tx, float ty) {
        // When `GdxHelper.toLocal` reports false for this transform, nothing is hit; otherwise the
        // local point it wrote into `point` is tested against the layer image.
        if (!GdxHelper.toLocal(localTransform, tx, ty, point)) return null;
        Actor actor = layerRes.getImage().hit(point.x, point.y);
        return actor != null ? actor : null;
    }

    /**
     * `Matrix3` post-multiplies here, so each call acts in the frame left by the earlier ones:
     * translate then rotate spins the layer about the translated origin.
     */
    public void translate(float x, float y) {
        localTransform.translate(x, y);
    }

    public void scale(float x, float y) {
        localTransform.scale(x, y);
    }

    /**
     * Angle is in degrees.
     */
    public void rotate(float deg) {
        localTransform.rotate(deg);
    }

    /**
     * Returns the live matrix, so changes made through it affect drawing and hit tests directly.
     */
    public Matrix3 getLocalTransform() {
        return localTransform;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The batch transform is replaced on every draw with the matrix the parent animation
        // builds from this layer's transform, so each layer draws in its own space.
        batch.setTransformMatrix(parentAnimation
                .applyLayerTransform(localTransform));
        layerRes.getImage().draw(batch, parentAlpha);
    }

    /**
     * Scratch vector shared by `hit`, `touchDown` and `touchMoved`; its contents hold only until
     * the next of those calls.
     */
    protected final Vector2 point = new Vector2();

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // A hidden or untouchable layer, or a hidden or untouchable image, refuses the touch so it
        // can fall through to other actors.
        if (!touchable || !visible)
            return false;
        Image image = layerRes.getImage();
        if (!image.touchable || !image.visible)
            return false;
        toChildCoordinates(image, x, y, point);

        // TODO !!!! localTransform
        if (image.hit(point.x, point.y) != null) {
            if (image.touchDown(point.x, point.y, pointer)) {
                // Focus is taken only when no actor already holds it for this pointer, so later
                // drag and release events for that pointer reach the image.
                if (stage != null && stage.getTouchFocus(pointer) == null)
                    stage.setTouchFocus(image, pointer);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean touchMoved(float x, float y) {
        if (!touchable || !visible)
            return false;
        Image image = layerRes.getImage();
        if (!image.touchable || !image.visible)
            return false;
        toChildCoordinates(image, x, y, point);
        // TODO !!!! localTransform
        if (image.touchMoved(point.x, point.y))
            return true;
        return false;
    }

    /**
     * Inverts the actor's transform: subtract its position, undo rotation about its origin, then
     * divide by scale. Separate branches skip trigonometry and division in the common cases.
     * Example with actor at (10,20), scale 2, origin (0,0), no rotation: point (14,30) gives
     * ((14-10)/2, (30-20)/2) = (2,5).
     */
    public static void toChildCoordinates(Actor actor, float x, float y,
                                          Vector2 out) {
        float rotation = actor.rotation;
        if (rotation == 0) {
            float scaleX = actor.scaleX;
            float scaleY = actor.scaleY;
            if (scaleX == 1 && scaleY == 1) {
                out.x = x - (actor.x);
                out.y = y - (actor.y);
            } else {
                float originX = actor.originX;
                float originY = actor.originY;
                if (originX == 0 && originY == 0) {
                    out.x = (x - (actor.x)) / scaleX;
                    out.y = (y - (actor.y)) / scaleY;
                } else {
                    // Scaling is about the origin. With origin (5,5), scale 2 and actor at (0,0),
                    // point (9,9) gives (9-5)/2+5 = 7; forward, local 7 maps to 5+(7-5)*2 = 9.
                    out.x = (x - (actor.x) - originX) / scaleX + originX;
                    out.y = (y - (actor.y) - originY) / scaleY + originY;
                }
            }
        } else {
            float cos = (float) Math.cos(rotation * MathUtils.degreesToRadians);
            float sin = (float) Math.sin(rotation * MathUtils.degreesToRadians);
            float scaleX = actor.scaleX;
            float scaleY = actor.scaleY;
            if (scaleX == 1 && scaleY == 1) {
                float originX = actor.originX;
                float originY = actor.originY;
                if (originX == 0 && originY == 0) {
                    float tox = x - (actor.x);
                    float toy = y - (actor.y);
                    // Rotates the offset by minus the actor's rotation. At 90 degrees with actor
                    // at (0,0), point (0,3) gives (3,0), which rotates forward back to (0,3).
                    out.x = tox * cos + toy * sin;
                    out.y = tox * -sin + toy * cos;
                } else {
                    // Finds where the actor's local (0,0) lands after rotating about the origin,
                    // so the offset from there can be rotated back.
                    float worldOriginX = actor.x + originX;
                    float worldOriginY = actor.y + originY;
                    float fx = -originX;
                    float fy = -originY;
                    float tox = x
                            - (worldOriginX + (fx * cos - fy * sin));
                    float toy = y
                            - (worldOriginY + (fx * sin + fy * cos));
                    out.x = tox * cos + toy * sin;
                    out.y = tox * -sin + toy * cos;
                }
            } else {
                float originX = actor.originX;
                float originY = actor.originY;
                if (originX == 0 && originY == 0) {
                    float tox = x - (actor.x);
                    float toy = y - (actor.y);
                    out.x = tox * cos + toy * sin;
                    out.y = tox * -sin + toy * cos;
                    out.x /= scaleX;
                    out.y /= scaleY;
                } else {
                    float worldOriginX = actor.x + originX;
                    float worldOriginY = actor.y + originY;
                    // With scale, the local (0,0) offset from the origin is scaled before
                    // rotating. The result is divided by scale after rotation is undone, and a
                    // zero scale yields infinite or NaN coordinates.
                    float fx = -originX * scaleX;
                    float fy = -originY * scaleY;
                    float tox = x
                            - (worldOriginX + (fx * cos - fy * sin));
                    float toy = y
                            - (worldOriginY + (fx * sin + fy * cos));
                    out.x = tox * cos + toy * sin;
                    out.y = tox * -sin + toy * cos;
                    out.x /= scaleX;
                    out.y /= scaleY;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Reports translation, scale and shear as read from `localTransform` by `GdxHelper`.
        return "GdxLightLayer " + super.toString() + " trX "
                + GdxHelper.getTranslateX(localTransform) + " trY "
                + GdxHelper.getTranslateY(localTransform) + " scX "
                + GdxHelper.getScaleX(localTransform) + " scY "
                + GdxHelper.getScaleY(localTransform) + " shX "
                + GdxHelper.getShearX(localTransform) + " shY "
                + GdxHelper.getShearY(localTransform);
    }
}
