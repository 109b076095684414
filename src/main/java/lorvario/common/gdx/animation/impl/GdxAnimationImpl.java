/*
 * Scene2d group for one animation built by the animation factory. Its direct children are the
 * GdxLayer groups of ordinary layers, while front, back and unit-back layers go into three extra
 * AnimationGroups created on first add. $ fills a pooled instance with the factory, Animation and
 * layer array. reset releases each layer, resets all groups and returns the instance to the pool.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import java.util.List;

import lorvario.animation.Animation;
import lorvario.animation.Frame;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.AnimationGroup;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationFactory;

public class GdxAnimationImpl extends AnimationGroup implements GdxAnimation {

    private static final Pool<GdxAnimationImpl> pool = new Pool<GdxAnimationImpl>(50) {
        @Override
        protected GdxAnimationImpl newObject() {
            return new GdxAnimationImpl();
        }
    };

    Animation animation;

    private AnimationGroup backLayerGroup;

    private AnimationGroup frontLayerGroup;

    GdxAnimationFactory gdxAnimationFactory;
    GdxLayer[] layers;

    private AnimationGroup unitBackLayerGroup;

    /**
     * $ only sets the three fields. The caller fills the layer array afterwards, as the factory
     * does while building layers.
     */
    public static GdxAnimationImpl $(GdxAnimationFactory gdxAnimationFactory, Animation animation,
                        GdxLayer[] layers) {
        GdxAnimationImpl gdxAnimation = pool.obtain();
        gdxAnimation.gdxAnimationFactory = gdxAnimationFactory;
        gdxAnimation.layers = layers;
        gdxAnimation.animation = animation;
        return gdxAnimation;
    }

    private GdxAnimationImpl() {
    }

    /**
     * layers must be non-null here, since its length is read without a check. Each layer is reset
     * and its slot nulled before the array is dropped.
     */
    public void reset() {
        gdxAnimationFactory = null;
        for (int i = 0, len = layers.length; i < len; i++) {
            layers[i].reset();
            layers[i] = null;
        }

        layers = null;

        animation = null;

        GdxHelper.resetGroup(this);

        // The three layer-group fields are kept, so a reused instance works with the same group
        // objects.
        GdxHelper.resetGroup(backLayerGroup);
        GdxHelper.resetGroup(frontLayerGroup);
        GdxHelper.resetGroup(unitBackLayerGroup);

        pool.free(this);
    }

    public GdxLayer[] getLayers() {
        return layers;
    }

    /**
     * Each layer group is created on its first add and named back, front or uBack. Its getter
     * returns null until then.
     */
    public void addToBackLayer(Actor a) {
        if (backLayerGroup == null) {
            backLayerGroup = new AnimationGroup("back");
        }
        backLayerGroup.addActor(a);
    }

    @Override
    public AnimationGroup getBackLayerGroup() {
        return backLayerGroup;
    }

    public void addToFrontLayer(Actor a) {
        if (frontLayerGroup == null) {
            frontLayerGroup = new AnimationGroup("front");
        }
        frontLayerGroup.addActor(a);
    }

    @Override
    public AnimationGroup getFrontLayerGroup() {
        return frontLayerGroup;
    }

    public void addToUnitBackLayer(Actor a) {
        if (unitBackLayerGroup == null) {
            unitBackLayerGroup = new AnimationGroup("uBack");
        }
        unitBackLayerGroup.addActor(a);
    }

    public AnimationGroup getUnitBackLayerGroup() {
        return unitBackLayerGroup;
    }

    /**
     * Duration is the longest layer's frame sum. A layer with frames of 0.1 and 0.2 next to one
     * with a single 0.5 frame gives 0.5; an empty layer adds 0, and no layers gives 0.
     */
    @Override
    public float getDuration() {
        int count = layers.length;
        float duration = 0;
        for (int i = 0; i < count; i++) {
            Layer layer = layers[i].getLayer();
            List<Frame> frames = layer.getFrames();
            float layerDuration = 0;
            for (int j = 0, len = frames.size(); j < len; j++) {
                layerDuration += frames.get(j).getDuration();
            }
            duration = Math.max(duration, layerDuration);
        }
        return duration;
    }

    public Animation getAnimation() {
        return animation;
    }

    @Override
    public String toString() {
        return "GdxAnimation [] " + super.toString();
    }

    @Override
    public String getId() {
        return animation.getId();
    }

    @Override
    public void clearActions() {
        super.clearActions();
        if (layers != null)
            for (GdxLayer layer : layers) {
                layer.clearActions();
            }
    }
}
