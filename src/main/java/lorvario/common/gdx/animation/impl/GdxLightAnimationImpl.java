/*
 * Plays a pooled, frame-based animation made of four lists of light layers, where each layer that
 * has frames is driven by a sequence of frame-to-frame transform actions. Instances come from a
 * static pool through $ and go back through reset, which empties every layer list so the next $
 * can refill it. play stops any running playback, builds one sequence per layer and registers this
 * object as completion listener of the longest one, so completed notifies listeners and runs the
 * callback when that sequence ends. The matrices compose the parent's and this actor's origin,
 * rotation, scale and position, and act, draw and hit drive the layers by hand in fixed group
 * orders.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

import lorvario.animation.Frame;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxLightAnimation;
import lorvario.common.gdx.animation.GdxLightAnimationListener;
import lorvario.common.gdx.scenes.scene2d.action.LightFrameTransformAction;

public class GdxLightAnimationImpl extends Actor implements OnActionCompleted, GdxAnimation, GdxLightAnimation {

    /**
     * Shared by every instance; obtain calls newObject only when no freed instance is available.
     */
    private static final Pool<GdxLightAnimationImpl> pool = new Pool<GdxLightAnimationImpl>(50) {

        @Override
        protected GdxLightAnimationImpl newObject() {
            return newInstance();
        }

        protected GdxLightAnimationImpl newInstance() {
            return new GdxLightAnimationImpl();
        }
    };

    /**
     * Run from completed each time the longest layer sequence finishes; set by play and may be
     * null.
     */
    Runnable animationCompletionCallback;
    /**
     * When true, setScale and setFlipHorizontally keep scaleX as the negative of scaleAnimation;
     * scaleY is never flipped.
     */
    boolean flipHorizontally;
    /**
     * this is pure Animation scale
     */
    float scaleAnimation = 1;

    /**
     * Source of the layer resources and of the id; null after reset.
     */
    GdxAnimationResource gdxAnimationResource;

    /**
     * The four layer lists are created lazily by loadLayers and kept across pool reuse; a list
     * stays null if no resource ever supplied that kind of layer.
     */
    private List<GdxLightLayer> mBackLayerGroup;

    private List<GdxLightLayer> mFrontLayerGroup;

    private List<GdxLightLayer> mUnitBackLayerGroup;
    private List<GdxLightLayer> namelessLayerGroups;
    /**
     * Set by play; completed lowers it by one only while it is positive, so 0 and negative values
     * stay as they are.
     */
    int repeat;

    /**
     * Told of start, finish and stop; add and remove check for null and duplicates only when
     * assertions are enabled.
     */
    List<GdxLightAnimationListener> listeners = new ArrayList<GdxLightAnimationListener>();

    /**
     * Local transformation (for scale, rotation, transform).
     */
    protected final Matrix3 localTransform = new Matrix3();
    /**
     * World transfomation.
     */
    protected final Matrix3 worldTransform = new Matrix3();
    /**
     * Scratch matrix: applyLocalTransform uses it as a temporary, and applyLayerTransform
     * overwrites it with the combined result.
     */
    protected final Matrix3 layerTransform = new Matrix3();
    /**
     * Returned by applyLayerTransform and rewritten on each call, so a caller must use it before
     * the next call.
     */
    protected final Matrix4 batchTransform = new Matrix4();
    /**
     * Holds the batch matrix from the start of draw so it can be put back at the end.
     */
    protected final Matrix4 oldBatchTransform = new Matrix4();

    /**
     * Takes an instance from the pool and appends one layer per resource to each group; because
     * reset empties the lists, a reused instance holds only the new resource's layers. The
     * instance must later go back through reset.
     */
    public static GdxLightAnimationImpl $(GdxAnimationResource animationResource) {
        GdxLightAnimationImpl animation = pool.obtain();
        animation.gdxAnimationResource = animationResource;
        animation.mBackLayerGroup = loadLayers(animation, animation.mBackLayerGroup,
                animationResource.getBackLayerResources());
        animation.mFrontLayerGroup = loadLayers(animation,
                animation.mFrontLayerGroup, animationResource
                        .getFrontLayerResources());
        animation.mUnitBackLayerGroup = loadLayers(animation,
                animation.mUnitBackLayerGroup, animationResource
                        .getUnitLayerResources());
        animation.namelessLayerGroups = loadLayers(animation,
                animation.namelessLayerGroups,
                animationResource.getDefaultLayerResources());
        return animation;
    }

    /**
     * Returns the list passed in, creating it with the resource count as capacity only when it is
     * null; a null resource list leaves the group as it was, null or empty.
     */
    private static List<GdxLightLayer> loadLayers(GdxLightAnimationImpl animation, List<GdxLightLayer> layers,
            List<GdxLightLayerResource> layerResources) {
        if (layerResources != null) {
            if (layers == null) {
                layers = new ArrayList<GdxLightLayer>(layerResources.size());
            }

            for (GdxLightLayerResource layerResource : layerResources) {
                GdxLightLayer layer = GdxLightLayer.$(layerResource, animation);
                layers.add(layer);
            }
        }
        return layers;
    }

    /**
     * Each layer is reset and stripped of actions before the list is emptied; the list object
     * itself is kept for the next $.
     */
    private static void clearLayers(List<GdxLightLayer> layers) {
        if (layers != null) {
            for (GdxLightLayer layer : layers) {
                layer.reset();
                layer.clearActions();
            }
            layers.clear();
        }
    }

    private GdxLightAnimationImpl() {
    }

    /**
     * return this object to pool and clear it
     */
    public void reset() {
        // Restores the defaults that play and the transforms rely on, then hands this instance
        // back to the pool; it must not be used again until $ gives it out.
        gdxAnimationResource = null;
        flipHorizontally = false;
        scaleAnimation = 1;
        scaleX = 1;
        scaleY = 1;
        rotation = 0f;
        listeners.clear();

        clearLayers(mBackLayerGroup);
        clearLayers(mFrontLayerGroup);
        clearLayers(mUnitBackLayerGroup);
        clearLayers(namelessLayerGroups);
        longestSequence = null;
        GdxHelper.resetActor(this);

        pool.free(this);
    }

    /**
     * Registered by play on the longest sequence only; the callback runs before the repeat count
     * changes, and listeners are told last.
     */
    public void completed(Action action) {
        if (animationCompletionCallback != null) {
            animationCompletionCallback.run();
        }
        if (repeat > 0) {
            repeat--;
        }
        notifyPlaybackFinished();
    }

    public float getScaleAnimation() {
        return scaleAnimation;
    }

    /**
     * sets pure Animation scale
     */
    public void setScaleAnimation(float scaleAnimation) {
        // Only the stored factor changes; scaleX and scaleY keep their values until setScale runs,
        // which play does, so the new scale shows from the next play.
        this.scaleAnimation = scaleAnimation;
        applyLocalTransform();
    }

    /**
     * Sets the factor and both axis scales; for example 2 with flip on gives scaleX -2 and scaleY
     * 2.
     */
    public void setScale(float scaleAnimation) {
        this.scaleAnimation = scaleAnimation;
        scaleX = scaleAnimation;
        if (flipHorizontally) {
            scaleX = -scaleX;
        }
        scaleY = scaleAnimation;

        applyLocalTransform();
    }

    public void setRotation(float degrees) {
        this.rotation = degrees;
        applyLocalTransform();
    }

    public boolean isFlipHorizontally() {
        return flipHorizontally;
    }

    /**
     * mirroring, flip
     */
    public void setFlipHorizontally(boolean flipHorizontal) {
        flipHorizontally = flipHorizontal;
        // scaleX is rebuilt from scaleAnimation, so 1.5 becomes -1.5 when flipped and 1.5
        // otherwise.
        scaleX = scaleAnimation;
        if (flipHorizontally) {
            scaleX = -scaleX;
        }
        applyLocalTransform();

    }

    /**
     * Stores the parent's origin, rotation, scale and position in worldTransform, or identity when
     * there is no parent. localTransform is used as scratch, so applyLocalTransform must run
     * afterwards to rebuild it, as play does.
     */
    public void applyParentTransform() {
        if (parent == null) {
            worldTransform.idt();
            return;
        }

        final Matrix3 localTransform = this.localTransform;
        final Matrix3 worldTransform = this.worldTransform;

        final Actor parent = this.parent;

        // Build world transform from the parent's transform; worldTransform
        // serves as scratch matrix until it receives the result.
        if (parent.originX == 0 && parent.originY == 0) {
            localTransform.idt();
        }
        else {
            localTransform.setToTranslation(parent.originX, parent.originY);
        }

        if (parent.rotation != 0f) {
            localTransform.mul(worldTransform.setToRotation(parent.rotation));
        }

        if (parent.scaleX != 1 || parent.scaleY != 1) {
            localTransform.mul(worldTransform.setToScaling(parent.scaleX, parent.scaleY));
        }
        if (parent.originX != 0 || parent.originY != 0) {
            localTransform.mul(worldTransform.setToTranslation(-parent.originX, -parent.originY));
        }
        // The parent position is added straight to the translation after the origin-relative
        // rotation and scale; for example origin (10,0) with scale 2 moves the point (0,0) to
        // (-10,0) before x and y are added.
        localTransform.trn(parent.x, parent.y);

        worldTransform.set(localTransform);
    }

    /**
     * combines local and parent transformations
     */
    public void applyLocalTransform() {
        // The result is worldTransform times origin shift, rotation, scale and origin shift back,
        // with x and y added last, so this actor's own position is not scaled or rotated by either
        // transform. Each setter of rotation, scale, flip or position calls this so the matrix
        // stays current.
        final Matrix3 localTransform = this.localTransform;
        final Matrix3 worldTransform = this.worldTransform;
        final Matrix3 temp = this.layerTransform;
        localTransform.set(worldTransform);

        if (originX != 0 || originY != 0) {

            localTransform.mul(temp.setToTranslation(originX, originY));
        }

        if (rotation != 0f) {
            localTransform.mul(temp.setToRotation(rotation));

        }

        if (scaleX != 1 || scaleY != 1) {
            localTransform.mul(temp.setToScaling(scaleX, scaleY));
        }
        if (originX != 0 || originY != 0) {
            localTransform.mul(temp.setToTranslation(-originX, -originY));

        }
        localTransform.trn(x, y);

    }

    /**
     * Multiplies this actor's matrix by a layer's own matrix, local first, and copies the product
     * into the 4x4 form a SpriteBatch takes.
     */
    public Matrix4 applyLayerTransform(Matrix3 layer) {
        layerTransform.set(localTransform);
        layerTransform.mul(layer);
        batchTransform.set(layerTransform);
        return batchTransform;
    }

    /**
     * The sequence with the greatest duration from the last play; its end counts as the end of the
     * whole animation.
     */
    LightAnimationSequence longestSequence = null;
    /**
     * Scales the delta of the next act only, because act sets it back to 1 afterwards.
     */
    float timeModifier = 1;

    @Override
    public void act(float delta) {
        // For example a modifier of 0.5 turns a delta of 0.016 into 0.008, halving playback speed
        // for this step.
        delta = delta * timeModifier;

        super.act(delta);

        // This is an Actor, not a Group, so it has no scene2d children and each layer group is
        // advanced by hand here.
        if (namelessLayerGroups != null) {
            int size = namelessLayerGroups.size();
            for (int i = 0; i < size; i++) {
                GdxLightLayer layer = namelessLayerGroups.get(i);
                layer.act(delta);
            }
        }

        if (mBackLayerGroup != null) {
            int size = mBackLayerGroup.size();
            for (int i = 0; i < size; i++) {
                GdxLightLayer layer = mBackLayerGroup.get(i);
                layer.act(delta);
            }
        }

        if (mFrontLayerGroup != null) {
            int size = mFrontLayerGroup.size();
            for (int i = 0; i < size; i++) {
                GdxLightLayer layer = mFrontLayerGroup.get(i);
                layer.act(delta);
            }
        }

        if (mUnitBackLayerGroup != null) {
            int size = mUnitBackLayerGroup.size();
            for (int i = 0; i < size; i++) {
                GdxLightLayer layer = mUnitBackLayerGroup.get(i);
                layer.act(delta);
            }
        }
        timeModifier = 1;
    }

    /**
     * Listeners are told first; then every layer is detached from its parent and loses its
     * actions, but stays in its list and is still acted and drawn by this actor.
     */
    public void stop() {
        notifyPlaybackStopped();
        removeLayers(mBackLayerGroup);
        removeLayers(mFrontLayerGroup);
        removeLayers(mUnitBackLayerGroup);
        removeLayers(namelessLayerGroups);
        timeModifier = 1;
    }

    private void removeLayers(List<GdxLightLayer> layers) {
        if (layers != null) {
            int size = layers.size();
            for (int i = 0; i < size; i++) {
                GdxLightLayer layer = layers.get(i);
                layer.remove();
                layer.clearActions();
            }
        }
    }

    public float getTimeModifier() {
        return timeModifier;
    }

    public void setTimeModifier(float timeModifier) {
        this.timeModifier = timeModifier;

    }

    public void addListener(GdxLightAnimationListener listener) {
        assert listener != null;
        assert !listeners.contains(listener);
        listeners.add(listener);
    }

    public void removeListener(GdxLightAnimationListener listener) {
        assert listener != null;
        assert listeners.contains(listener);
        listeners.remove(listener);
    }

    private void notifyPlaybackStarted() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).playbackStarted(this);
        }
    }

    private void notifyPlaybackFinished() {
        // Listeners are called from a copy so one can add or remove listeners inside
        // playbackFinished without upsetting this loop.
        List<GdxLightAnimationListener> snapshot = new ArrayList<GdxLightAnimationListener>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            snapshot.get(i).playbackFinished(this);
        }
    }

    private void notifyPlaybackStopped() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).playbackStopped(this);
        }
    }

    public int getRepeat() {
        return repeat;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Saved here and restored at the end so whatever is drawn after this actor sees the batch
        // transform as it was on entry.
        oldBatchTransform.set(batch.getTransformMatrix());
        // Draw order is back, unit back, nameless, then front, so front layers appear on top.
        if (mBackLayerGroup != null) {
            drawLayers(mBackLayerGroup, batch, parentAlpha);
        }

        if (mUnitBackLayerGroup != null) {
            drawLayers(mUnitBackLayerGroup, batch, parentAlpha);
        }
        if (namelessLayerGroups != null) {
            drawLayers(namelessLayerGroups, batch, parentAlpha);
        }

        if (mFrontLayerGroup != null) {
            drawLayers(mFrontLayerGroup, batch, parentAlpha);
        }
        batch.setTransformMatrix(oldBatchTransform);
    }

    /**
     * Hidden layers are skipped, and parentAlpha is passed on unchanged.
     */
    private void drawLayers(List<GdxLightLayer> layerGroup, SpriteBatch batch, float parentAlpha) {
        int size = layerGroup.size();
        for (int i = 0; i < size; i++) {
            GdxLightLayer layer = layerGroup.get(i);
            if (layer.visible) {
                layer.draw(batch, parentAlpha);
            }
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        applyLocalTransform();
    }

    /**
     * Plays once with unscaled frame durations and no callback.
     */
    public void play() {
        play(1);
    }

    public void play(int repeat) {
        play(repeat, 1, null);

    }

    /**
     * Restarts playback: stop clears earlier actions, then each layer with frames gets a fresh
     * sequence in which timeMod multiplies every frame duration, so 2 makes playback half as fast.
     * This differs from setTimeModifier, which scales act's delta for a single step.
     */
    public void play(int repeat, float timeMod, Runnable callback) {
        stop();

        animationCompletionCallback = callback;
        this.repeat = repeat;

        longestSequence = null;

        if (mBackLayerGroup != null) {
            playLayers(mBackLayerGroup, repeat, timeMod);
        }

        if (mFrontLayerGroup != null) {
            playLayers(mFrontLayerGroup, repeat, timeMod);
        }

        if (mUnitBackLayerGroup != null) {
            playLayers(mUnitBackLayerGroup, repeat, timeMod);
        }

        if (namelessLayerGroups != null) {
            playLayers(namelessLayerGroups, repeat, timeMod);
        }

        // Only the longest sequence reports completion, so completed runs once each time the whole
        // animation ends rather than once per layer.
        if (longestSequence != null) {
            longestSequence.setCompletionListener(this);
        }

        // setScale reapplies scale and flip; the parent matrix must be built before the local one,
        // which multiplies it.
        setScale(scaleAnimation);
        applyParentTransform();
        applyLocalTransform();
        notifyPlaybackStarted();
    }

    /**
     * Keeps the first sequence with the greatest duration; durations 1.0, 1.5 and 1.5 leave the
     * second as longest. play visits groups back, front, unit back, then nameless.
     */
    private void playLayers(List<GdxLightLayer> layerGroup, int repeat, float timeMod) {
        int size = layerGroup.size();
        for (int i = 0; i < size; i++) {
            GdxLightLayer layer = layerGroup.get(i);
            LightAnimationSequence sequence = buildSequence(layer.getLayerResource().getLayer(), timeMod, repeat);
            if (sequence != null) {
                layer.action(sequence);
                if (longestSequence == null || longestSequence.getDuration() < sequence.getDuration()) {
                    longestSequence = sequence;
                }
            }
        }
    }

    /**
     * Each frame except the last moves to the next over its own duration times timeMod, and the
     * last holds itself: frames of 0.1, 0.2 and 0.3 with timeMod 1 give 0 to 1 over 0.1, 1 to 2
     * over 0.2 and 2 to 2 over 0.3. One frame yields only the hold; no frames yields null and the
     * layer gets no action.
     */
    private LightAnimationSequence buildSequence(Layer layerData, float timeMod, int repeat) {
        List<Frame> frames = layerData.getFrames();
        LightAnimationSequence actions = null;
        if (!(frames.isEmpty())) {
            actions = LightAnimationSequence.$(repeat);
            int size = frames.size() - 1;
            for (int i = 0; i < size; i++) {
                Frame startFrame = frames.get(i);
                assert startFrame.getDuration() != 0;
                actions.add(LightFrameTransformAction.$(startFrame, frames.get(i + 1), startFrame.getDuration()
                        * timeMod));
            }
            Frame lastFrame = frames.get(size);
            actions.add(LightFrameTransformAction.$(lastFrame, lastFrame, lastFrame.getDuration() * timeMod));
        }
        return actions;
    }

    /**
     * 0 before any play, or when no layer had frames.
     */
    public float getDuration() {
        return longestSequence == null ? 0 : longestSequence.getDuration();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GdxLightAnimation [] ").append(super.toString());
        return sb.toString();
    }

    @Override
    public Actor hit(float x, float y) {
        // The point is moved into this actor's space by subtracting its position and an offset
        // from the parent; parent x 100, origin 0 and scale 2 subtract a further 50. Groups are
        // then tried back, front, unit back, nameless, and the first layer reporting a hit wins.
        x -= this.x;
        y -= this.y;
        if (parent != null) {
            x -= (parent.x + parent.originX) / parent.scaleX - parent.originX;
            y -= (parent.y + parent.originY) / parent.scaleY - parent.originY;
        }
        Actor hit = null;
        if (mBackLayerGroup != null) {
            hit = hitLayers(mBackLayerGroup, x, y);
            if (hit != null) {
                return hit;
            }
        }
        if (mFrontLayerGroup != null) {
            hit = hitLayers(mFrontLayerGroup, x, y);
            if (hit != null) {
                return hit;
            }

        }
        if (mUnitBackLayerGroup != null) {
            hit = hitLayers(mUnitBackLayerGroup, x, y);
            if (hit != null) {
                return hit;
            }
        }
        if (namelessLayerGroups != null) {
            hit = hitLayers(namelessLayerGroups, x, y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private Actor hitLayers(List<GdxLightLayer> layerGroup, float x, float y) {
        Actor hit = null;
        int size = layerGroup.size();
        for (int i = 0; i < size; i++) {
            GdxLightLayer layer = layerGroup.get(i);
            hit = layer.hit(x, y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * Appends the groups in draw order and returns the builder's whole text, including anything it
     * already held.
     */
    public String debugHierachyToString(StringBuilder result) {
        if (mBackLayerGroup != null) {
            result.append("back layer group:");
            appendLayers(mBackLayerGroup, result);
        }
        if (mUnitBackLayerGroup != null) {
            result.append("unit back layer group:");
            appendLayers(mUnitBackLayerGroup, result);
        }
        if (namelessLayerGroups != null) {
            result.append("nameless layer group:");
            appendLayers(namelessLayerGroups, result);
        }
        if (mFrontLayerGroup != null) {
            result.append("front layer group:");
            appendLayers(mFrontLayerGroup, result);
        }

        return result.toString();
    }

    private void appendLayers(List<GdxLightLayer> layerGroup, StringBuilder result) {
        for (GdxLightLayer layer : layerGroup) {
            result.append(layer.toString());
        }
    }

    /**
     * Reads through the resource, so it only works between $ and reset.
     */
    public String getId() {
        return gdxAnimationResource.getAnimation().getId();
    }

    /**
     * Both group getters return null because the layers are kept in plain lists, not scene2d
     * groups.
     */
    @Override
    public Group getFrontLayerGroup() {
        return null;
    }

    @Override
    public Group getBackLayerGroup() {
        return null;
    }
}
