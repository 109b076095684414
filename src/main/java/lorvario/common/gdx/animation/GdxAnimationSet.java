/*
 * Contract for a playable collection of animations looked up by id, with listeners told when
 * playback starts, finishes or stops. Playback is chosen by id or by animation object, with
 * optional repeat count, time and finish callback. Flip, rotation, scale and a time modifier
 * change how it plays, and reset and stop end it.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import lorvario.common.gdx.util.Point2DFloat;

public interface GdxAnimationSet {
    /**
     * Repeat counts for play. AnimationSequence treats a negative count as endless looping and a
     * count above one as that many passes.
     */
    public static int REPEAT_FOREVER = -1;
    public static int REPEAT_ONCE = 1;
    public static float TIME_SCALE_NONE = 1.0f;

    void addListener(GdxAnimationSetListener listener);

    boolean containsAnimation(String id);

    boolean containsListener(GdxAnimationSetListener listener);

    GdxAnimation getAnimation(String id);

    List<GdxAnimation> getAnimations();

    GdxAnimation getCurrentAnimation();

    /**
     * Returns nothing, so results are written into the two points passed in.
     */
    void getDemension(Point2DFloat topLeft, Point2DFloat bottomRight);

    Actor getGroup();

    String getId();

    int getRepeat();

    void loop(String id, float delay);

    void play(String id);
    
    void play(String id, float time);

    void play(String id, int repeat);

    @Deprecated
    void play(String id, int repeat, float time, Runnable onFinish, LayerHelper layerHelper);

    void play(GdxAnimation anim, int playNumber);
    
    @Deprecated
    void play(GdxAnimation anim, int playNumber, float time, Runnable onFinish, LayerHelper layerHelper);
    
    void playAndReset(String id);

    void removeListener(GdxAnimationSetListener listener);

    void reset();
    
    @Deprecated
    void setColor(int colorIndex);

    void setFlipHorizontally(boolean flipHorizontally);

    @Deprecated
    void setNotExtendOwnerCoordinates(boolean notExtendOwnerCoordinates);

    void setRotation(float rotation);

    void setScale(float scale);
    
    void setScaleAnimation(float scale);

    void setTimeModifier(float timeModifier);

    void stop();
    
    @Deprecated
    void updateColor();

}
