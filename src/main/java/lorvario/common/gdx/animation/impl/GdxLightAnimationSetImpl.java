/*
 * Wraps one animation set resource and keeps the last animation fetched from it as the current
 * one, which every play, stop and setter acts on. getAnimation replaces the current animation when
 * asked for another id, and setters called while no animation is current are ignored. reset hands
 * the instance back to a pool assigned from outside.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.GdxAnimationSetListener;
import lorvario.common.gdx.animation.GdxLightAnimationSet;
import lorvario.common.gdx.animation.LayerHelper;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.pool.Pool;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@Bean(singleton = false)
public class GdxLightAnimationSetImpl implements GdxAnimationSet, GdxLightAnimationSet {
    protected transient Log log = LogFactory.getLog(getClass());

    private final List<GdxAnimationSetListener> listeners = new ArrayList();

    public GdxAnimationSetResource animationSetResource;

    private GdxLightAnimationImpl animation;

    /**
     * Must be set before reset, which puts this instance into it and then clears the field, so
     * reset can run only once per assignment.
     */
    public Pool<GdxLightAnimationSetImpl> pool;

    public GdxLightAnimationSetImpl() {
    }

    public void reset() {
        animationSetResource = null;
        animation = null;
        listeners.clear();
        pool.put(this);
        pool = null;
    }

    /**
     * Returns the cached animation when its id matches; otherwise the resource's animation
     * replaces the cache, and an unknown id throws with the set id in the message, leaving no
     * current animation.
     */
    public GdxLightAnimationImpl getAnimation(String aId) {
        if (animation != null && animation.getId().equals(aId)) {
            return animation;
        }
        animation = animationSetResource.getAnimation(aId);
        if (animation == null) {
            throw new NullPointerException("No animation '" + aId + "' in " + animationSetResource.getId());
        }
        return animation;

    }

    public boolean containsAnimation(String aId) {
        assert aId != null;
        return animationSetResource.containsAnimation(aId);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GdxLightAnimationSet [] ").append(super.toString());

        return sb.toString();
    }

    public String getId() {
        return animationSetResource.getId();
    }

    public String[] getAllAnimationIDs() {
        return animationSetResource.getAllAnimationIDs();
    }

    public void addListener(GdxAnimationSetListener listener) {
        assert listener != null;
        assert !listeners.contains(listener);
        listeners.add(listener);
    }

    public void removeListener(GdxAnimationSetListener listener) {
        assert listener != null;
        assert listeners.contains(listener);
        listeners.remove(listener);
    }

    public boolean containsListener(GdxAnimationSetListener listener) {
        return listeners.contains(listener);
    }

    /**
     * The current animation is itself the scene actor; null when none has been fetched.
     */
    public Actor getGroup() {
        return this.animation;
    }

    public GdxAnimation getCurrentAnimation() {
        return animation;
    }

    /**
     * Always null; this set keeps no list of its animations.
     */
    public List<GdxAnimation> getAnimations() {
        return null;
    }

    public void play(String id, int repeat) {
        getAnimation(id).play(repeat);
    }

    /**
     * An animation of this type is adopted as current exactly as given, even if the resource did
     * not supply it; any other type is looked up by its id.
     */
    public void play(GdxAnimation animation, int repeat) {
        if (animation instanceof GdxLightAnimationImpl) {
            this.animation = (GdxLightAnimationImpl) animation;
            this.animation.play(repeat);
        }
        else {
            getAnimation(animation.getId()).play(repeat);
        }
    }

    public void play(String id) {
        getAnimation(id).play();
    }

    /**
     * speedMod is passed as the timeMod that multiplies frame durations, with one repeat.
     */
    public void play(String id, float speedMod) {
        getAnimation(id).play(1, speedMod, null);
    }

    /**
     * A repeat of -1 is never counted down, since completed lowers the count only while it is
     * positive.
     */
    public void loop(String id, float speedMod) {
        getAnimation(id).play(-1, speedMod, null);
    }

    /**
     * @param layerHelper not supported by this implementation
     */
    @Deprecated
    public void play(String animationId, int repeat, float timeMod, Runnable animationCompletionCallback,
            LayerHelper layerHelper) {
        getAnimation(animationId).play(repeat, timeMod, animationCompletionCallback);
    }

    /**
     * @param layerHelper not supported by this implementation
     */
    @Deprecated
    public void play(GdxAnimation animation, int repeat, float timeMod, Runnable animationCompletionCallback,
            LayerHelper layerHelper) {
        if (animation instanceof GdxLightAnimationImpl) {
            this.animation = (GdxLightAnimationImpl) animation;
            this.animation.play(repeat, timeMod, animationCompletionCallback);
        }
        else {
            getAnimation(animation.getId()).play(repeat, timeMod, animationCompletionCallback);
        }
    }

    /**
     * Like the setters below, this does nothing until an animation has been fetched or played.
     */
    public void stop() {
        if (animation != null) {
            animation.stop();
        }
    }

    public void setTimeModifier(float timeMod) {
        if (animation != null) {
            animation.setTimeModifier(timeMod);
        }

    }

    public void setRotation(float angle) {
        if (animation != null) {
            animation.setRotation(angle);
        }
    }

    public void setFlipHorizontally(boolean enable) {
        if (animation != null) {
            animation.setFlipHorizontally(enable);
        }

    }

    /**
     ** not supported by this implementation
     */
    @Deprecated
    public void setNotExtendOwnerCoordinates(boolean notExtend) {
    }

    public void setScaleAnimation(float scale) {
        if (animation != null) {
            animation.setScaleAnimation(scale);
        }

    }

    public void setScale(float scale) {
        if (animation != null) {
            animation.setScale(scale);
        }
    }

    /**
     ** not available in this implementation
     */
    @Deprecated
    public void updateColor() {
    }

    /**
     ** not available in this implementation
     */
    @Deprecated
    public void setColor(int color) {
    }

    /**
     * 0 when no animation is current.
     */
    public int getRepeat() {
        return animation != null ? animation.getRepeat() : 0;
    }

    /**
     ** not available in this implementation
     */
    @Override
    public void getDemension(Point2DFloat startPoint, Point2DFloat endPoint) {
    }

    /**
     * Same as play(id): one repeat, unscaled durations and no callback.
     */
    @Override
    public void playAndReset(String id) {
        getAnimation(id).play();
    }

}
