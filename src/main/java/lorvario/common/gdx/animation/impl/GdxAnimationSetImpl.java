/*
 * A scene2d Group that plays one animation at a time out of a named set, driving each layer with a
 * chain of frame-to-frame transform actions. play stops the previous animation and attaches the
 * back, unit-back, main and front layer groups, either as children or, when a LayerHelper accepts
 * them, as groups held in fields that this set must scale, rotate, tick and hit-test by hand. The
 * first layer's action sequence reports back to completed, which runs the callback, counts down
 * repeat, tells listeners and, after playAndReset, hands the set back to its pool through reset.
 * reset clears the fields so the instance can be reused.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;

import java.util.ArrayList;
import java.util.List;

import lorvario.animation.AnimationSet;
import lorvario.animation.Frame;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.AnimationGroup;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.GdxAnimationSetListener;
import lorvario.common.gdx.animation.LayerHelper;
import lorvario.common.gdx.scenes.scene2d.action.FrameTransformAction;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.pool.Pool;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

@Bean(singleton = false)
public class GdxAnimationSetImpl extends Group implements OnActionCompleted,
		GdxAnimationSet {

	/**
	 * Set by playAndReset; when true, completed calls reset after listeners have been told
	 * playback finished.
	 */
	private boolean resetOnComplete;

	protected transient Log log = LogFactory.getLog(getClass());

	/**
	 * Filled only while assertions are enabled, with the stack of the reset call; reset asserts it
	 * is null on entry, so a repeated reset trips that assertion.
	 */
	String resetStack;

	/**
	 * Runs on each completion of the tracked sequence, before listeners hear playbackFinished.
	 */
	Runnable animationCompletionCallback;

	List<GdxAnimationSetListener> listeners;

	/**
	 * All animations of the set keyed by id; reset walks its values array only up to size.
	 */
	ArrayMap<String, GdxAnimationImpl> animations;
	AnimationSet animationSet;
	/**
	 * Built from animations the first time getAnimations is called and returned as-is after that.
	 */
	List<GdxAnimation> animationList;
	public Pool<GdxAnimationSetImpl> pool;
	/**
	 * current animation
	 */
	GdxAnimationImpl currentAnimation;
	String allocationStack;

	/**
	 * Base scale; setScale and setFlipHorizontally derive the x scale from it, negated while
	 * flipped.
	 */
	float scaleAnimation = 1;
	/**
	 * Count passed to play; completed lowers it only while positive, so the -1 passed by loop
	 * stays unchanged.
	 */
	int repeat;
	boolean flipHorizontally;

	/**
	 * The four group fields hold only the layer groups a LayerHelper accepted in play; those are
	 * not children, so setScale, setRotation, act and hit forward to them by hand, and stop sets
	 * them back to null.
	 */
	private Group mCurrentLayerGroup;
	private AnimationGroup mBackLayerGroup;
	private AnimationGroup mFrontLayerGroup;
	private AnimationGroup mUnitBackLayerGroup;
	/**
	 * When true, setLayerOwner no longer makes this set the owner of layer groups; it only affects
	 * later play calls.
	 */
	private boolean mNotExtendOwnerCoordinates;
	/**
	 * Applies to the next act call only: act sets it back to 1 afterwards, as does stop, so
	 * setTimeModifier must be called again before each frame to keep a speed change.
	 */
	float timeModifier = 1;

	/**
	 * Only the listener list is made here; reset dereferences animations and pool, so both must be
	 * set before it runs.
	 */
	public GdxAnimationSetImpl() {
		listeners = new ArrayList<GdxAnimationSetListener>(5);

	}

	@Override
	public void reset() {
		assert resetStack == null;
		assert (resetStack = StringHelper.getStackTrace()) != null;
		// stop runs first so listeners get playbackStopped and the layer groups are detached
		// before the children and animations are cleared.
		stop();
		GdxHelper.resetGroup(this);
		GdxAnimationImpl[] a = animations.values;
		final int size = animations.size;
		for (int i = 0; i < size; i++) {
			a[i].reset();
		}
		clearActions();
		animations.clear();
		animations = null;
		animationSet = null;
		flipHorizontally = false;
		scaleAnimation = 1;

		listeners.clear();
		// The pool reference is cleared right after the put, so it has to be set again each time
		// the instance is taken from the pool.
		pool.put(this);
		pool = null;
		resetOnComplete = false;
		actions.clear();
	}

	@Override
	public Actor hit(float px, float py) {
		float x = px - this.x;
		float y = py - this.y;
		if (parent != null) {
			x -= (parent.x + parent.originX) / parent.scaleX - parent.originX;
			y -= (parent.y + parent.originY) / parent.scaleY - parent.originY;
		}
		Actor a = super.hit(x, y);
		if (a == null) {
			if (mCurrentLayerGroup != null) {
				a = mCurrentLayerGroup.hit(x, y);
				if (a != null) {
					return a;
				}
			}
			if (mBackLayerGroup != null) {
				a = mBackLayerGroup.hit(x, y);
				if (a != null) {
					return a;
				}
			}
			if (mFrontLayerGroup != null) {
				a = mFrontLayerGroup.hit(x, y);
				if (a != null) {
					return a;
				}
			}

			if (mUnitBackLayerGroup != null) {
				a = mUnitBackLayerGroup.hit(x, y);
				if (a != null) {
					return a;
				}
			}
			a = null;
		}
		return a;

	}

	@Override
	public void completed(Action source) {
		if (animationCompletionCallback != null) {
			animationCompletionCallback.run();
		}
		if (repeat > 0) {
			repeat--;
		}
		notifyPlaybackFinished();

		if (resetOnComplete) {
			reset();
		}
	}

	@Override
	public GdxAnimation getAnimation(String animationId) {
		GdxAnimationImpl a = animations.get(animationId);
		if (a == null) {
			throw new NullPointerException("No animation '" + animationId
					+ "' for " + animationSet);
		}
		return a;
	}

	public float getScaleAnimation() {
		return scaleAnimation;
	}

	@Override
	public void setScaleAnimation(float scaleAnimation) {
		this.scaleAnimation = scaleAnimation;
	}

	@Override
	public void setScale(float scale) {

		scaleAnimation = scale;

		float scaleX = flipHorizontally ? -scale : scale;
		if (currentAnimation != null) {
			currentAnimation.scaleX = scaleX;
			currentAnimation.scaleY = scale;
		}
		if (mBackLayerGroup != null) {
			mBackLayerGroup.scaleX = scaleX;
			mBackLayerGroup.scaleY = scale;
		}
		if (mFrontLayerGroup != null) {
			mFrontLayerGroup.scaleX = scaleX;
			mFrontLayerGroup.scaleY = scale;
		}
		if (mUnitBackLayerGroup != null) {
			mUnitBackLayerGroup.scaleX = scaleX;
			mUnitBackLayerGroup.scaleY = scale;
		}
	}

	@Override
	public void setRotation(float degree) {
		this.rotation = degree;
		if (mCurrentLayerGroup != null) {
			mCurrentLayerGroup.rotation = degree;
		}
		if (mBackLayerGroup != null) {
			mBackLayerGroup.rotation = degree;
		}
		if (mFrontLayerGroup != null) {
			mFrontLayerGroup.rotation = degree;
		}
		if (mUnitBackLayerGroup != null) {
			mUnitBackLayerGroup.rotation = degree;
		}
	}

	@Override
	public GdxAnimation getCurrentAnimation() {
		return currentAnimation;
	}

	public boolean isFlipHorizontally() {
		return flipHorizontally;
	}

	@Override
	public void setFlipHorizontally(boolean flipHorizontally) {
		this.flipHorizontally = flipHorizontally;
		float s = flipHorizontally ? -scaleAnimation : scaleAnimation;
		if (currentAnimation != null) {
			currentAnimation.scaleX = s;
		}
		if (mBackLayerGroup != null) {
			mBackLayerGroup.scaleX = s;
		}
		if (mFrontLayerGroup != null) {
			mFrontLayerGroup.scaleX = s;
		}
		if (mUnitBackLayerGroup != null) {
			mUnitBackLayerGroup.scaleX = s;
		}
	}

	@Override
	public List<GdxAnimation> getAnimations() {
		if (animationList == null) {
			animationList = new ArrayList<GdxAnimation>(animations.size);
			for (int i = 0; i < animations.size; i++) {
				animationList.add(animations.values[i]);
			}
		}
		return animationList;
	}

	@Override
	public void play(String animationId) {
		play(animationId, 1);
	}

	@Override
	public void play(String animationId, int repeats) {
		play(animationId, repeats, 1, null, null);
	}

	@Override
	public void playAndReset(String animationId) {
		// The flag is set once play has started; completed will then call reset.
		play(animationId);
		resetOnComplete = true;
	}

	@Override
	public void play(String animationId, int repeat, float timeModifier,
	        Runnable animationCompletionCallback, LayerHelper layerHelper) {
		GdxAnimation a = getAnimation(animationId);
		if (a == null) {
			throw new NullPointerException("No animation '" + animationId
					+ "' for " + animationSet);
		}
		play(a, repeat, timeModifier, animationCompletionCallback, layerHelper);
	}

	@Override
	public void play(String animationId, float timeModifier) {
		play(animationId, 1, timeModifier, null, null);
	}

	@Override
	public void loop(String animationId, float timeModifier) {
		// Passes repeat -1 into the layer sequences, which completed never decrements.
		play(animationId, -1, timeModifier, null, null);
	}

	@Override
	public void play(GdxAnimation animation, int repeat) {
		play(animation, repeat, 1, null, null);
	}

	@Override
	public void play(GdxAnimation animation0, int repeat, float timeModifier,
	        Runnable animationCompletionCallback, LayerHelper layerHelper) {
		assert animation0 != null;

		// stop previous animation
		stop();

		this.animationCompletionCallback = animationCompletionCallback;
		this.repeat = repeat;

		currentAnimation = (GdxAnimationImpl) animation0;
		Action lastSequence = null;

		AnimationGroup backLayerGroup = currentAnimation.getBackLayerGroup();
		AnimationGroup frontLayerGroup = currentAnimation.getFrontLayerGroup();
		AnimationGroup backUnitLayer = currentAnimation.getUnitBackLayerGroup();

		// With a helper, each group the helper accepts (returns true) is kept in a field instead
		// of being added as a child, and a null back, unit-back or front group also ends up in its
		// field as null. Without a helper, every group is added as a child.
		if (layerHelper != null) {
			if (backLayerGroup == null
			        || layerHelper.processBackLayer(backLayerGroup)) {
				mBackLayerGroup = backLayerGroup;
			} else {
				addActor(backLayerGroup);
				mBackLayerGroup = null;
			}
			setLayerOwner(backLayerGroup);

			if (backUnitLayer == null
			        || layerHelper.processBackUnitLayer(backUnitLayer)) {
				mUnitBackLayerGroup = backUnitLayer;
			} else {
				addActor(backUnitLayer);
				mUnitBackLayerGroup = null;
			}
			setLayerOwner(backUnitLayer);

			// The main animation is always offered to the helper, since unlike the layer groups it
			// is never checked for null.
			if (layerHelper.processUnitLayer(currentAnimation)) {
				mCurrentLayerGroup = currentAnimation;
			} else {
				addActor(currentAnimation);
				mCurrentLayerGroup = null;
			}
			setLayerOwner(currentAnimation);

			if (frontLayerGroup == null
			        || layerHelper.processFrontLayer(frontLayerGroup)) {
				mFrontLayerGroup = frontLayerGroup;
			} else {
				addActor(frontLayerGroup);
				mFrontLayerGroup = null;
			}
			setLayerOwner(frontLayerGroup);
		} else {
			// Children are added back to front (back, unit-back, main, front), which is the order
			// scene2d draws them in; addActor skips absent groups.
			addActor(backLayerGroup);
			addActor(backUnitLayer);
			addActor(currentAnimation);
			addActor(frontLayerGroup);
		}

		// Applies this group's colour to every layer of the newly chosen animation.
		updateColor();
		GdxLayer[] a = currentAnimation.layers;

		for (GdxLayer layer : a) {
			layer.clearActions();
			Action sequence = createLayerAction(layer.getLayer(),
			        timeModifier, repeat);
			if (sequence != null) {
				layer.action(sequence);
				if (lastSequence == null) {
					lastSequence = sequence;
				}

			}

		}

		if (lastSequence != null) {
			lastSequence.setCompletionListener(this);
		}

		// Pushes scale and flip onto the groups just attached.
		setScale(scaleAnimation);
		notifyPlaybackStarted();
	}

	@Override
	public void addActor(Actor actor) {
		if (actor != null) {
			super.addActor(actor);
		}
	}

	/**
	 * Makes one action per frame: each frame tweens to the next over its duration times
	 * timeModifier, and the last frame holds itself for its own scaled duration. Three frames of
	 * 0.1 at timeModifier 2 give tweens 0 to 1 and 1 to 2 of 0.2 each, then a 0.2 hold on frame 2.
	 * A layer with no frames returns null and gets no action.
	 */
	private Action createLayerAction(Layer layer, float timeModifier,
	        int repeat0) {
		List<Frame> f = layer.getFrames();
		if (f.isEmpty()) {
			return null;
		}
		AnimationSequence s = AnimationSequence.$(repeat0);

		int size = f.size() - 1;
		for (int i = 0; i < size; i++) {
			Frame from = f.get(i);
			assert from.getDuration() != 0;
			FrameTransformAction a = FrameTransformAction.$(from,
			        f.get(i + 1), from.getDuration() * timeModifier);
			s.add(a);
		}
		Frame from = f.get(size);

		FrameTransformAction a = FrameTransformAction.$(from, from,
		        from.getDuration() * timeModifier);
		s.add(a);
		return s;
	}

	@Override
	public void setColor(int argb888) {
		GdxHelper.argb888ToColor(color, argb888);
		updateColor();
	}

	@Override
	public void updateColor() {
		if (currentAnimation != null) {
			GdxLayer[] a = currentAnimation.layers;
			for (GdxLayer layer : a) {
				layer.setColor(color);
			}
		}

	}

	/**
	 * With the flag off, this set becomes the owner of every non-null group, whether it was added
	 * as a child or kept by the helper.
	 */
	private void setLayerOwner(AnimationGroup animationGroup) {
		if (!mNotExtendOwnerCoordinates && animationGroup != null) {
			animationGroup.setOwner(this);
		}

	}

	@Override
	public void act(float delta) {

		float dt = delta * timeModifier;
		super.act(dt);
		if (mCurrentLayerGroup != null) {
			mCurrentLayerGroup.act(dt);
		}
		if (mBackLayerGroup != null) {
			mBackLayerGroup.act(dt);
		}
		if (mFrontLayerGroup != null) {
			mFrontLayerGroup.act(dt);
		}
		if (mUnitBackLayerGroup != null) {
			mUnitBackLayerGroup.act(dt);
		}

		timeModifier = 1;

	}

	@Override
	public boolean containsAnimation(String animationId) {
		assert animationId != null;
		return animations.containsKey(animationId);
	}

	@Override
	public void stop() {
		if (currentAnimation != null) {
			notifyPlaybackStopped();

			removeLayerGroup(currentAnimation.getBackLayerGroup());
			removeLayerGroup(currentAnimation.getFrontLayerGroup());
			removeLayerGroup(currentAnimation.getUnitBackLayerGroup());

			mUnitBackLayerGroup = null;
			mFrontLayerGroup = null;
			mBackLayerGroup = null;

			mCurrentLayerGroup = null;

			removeLayerGroup(currentAnimation);

			currentAnimation = null;
			timeModifier = 1;
		}
	}

	private void removeLayerGroup(Group layerGroup) {
		if (layerGroup != null) {
			layerGroup.remove();
			layerGroup.clearActions();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("GdxAnimationSetImpl, id=").append(getId());
		sb.append(getCurrentAnimation() == null ? "" : ", current="
		        + getCurrentAnimation().getId());
		return sb.toString();
	}

	/**
	 * Returns 0 when no animation is playing.
	 */
	public float getCurrentAnimationTime() {
		return currentAnimation != null ? currentAnimation.getDuration() : 0;
	}

	@Override
	public String getId() {

		return animationSet == null ? null : animationSet.getId();
	}

	public float getTimeModifier() {
		return timeModifier;
	}

	@Override
	public void setTimeModifier(float timeModifier) {
		this.timeModifier = timeModifier;
	}

	@Override
	public Group getGroup() {
		return this;
	}

	/**
	 * Duplicates are caught only by the assertion, so with assertions off the same listener can be
	 * added twice and then notified twice.
	 */
	@Override
	public void addListener(GdxAnimationSetListener listener) {
		assert listener != null;
		assert !listeners.contains(listener);
		listeners.add(listener);
	}

	@Override
	public void removeListener(GdxAnimationSetListener listener) {
		assert listener != null;
		assert listeners.contains(listener);
		listeners.remove(listener);

	}

	@Override
	public boolean containsListener(GdxAnimationSetListener listener) {
		return listeners.contains(listener);
	}

	private void notifyPlaybackStarted() {
		for (int i = 0, size = listeners.size(); i < size; i++) {
			listeners.get(i).playbackStarted(this);
		}
	}

	/**
	 * Notifies from a copy of the list, so a listener may add or remove listeners during
	 * playbackFinished without disturbing the loop.
	 */
	private void notifyPlaybackFinished() {
		List<GdxAnimationSetListener> snapshot = new ArrayList<GdxAnimationSetListener>(listeners);
		for (int i = 0, size = snapshot.size(); i < size; i++) {
			snapshot.get(i).playbackFinished(this);
		}
	}

	private void notifyPlaybackStopped() {
		for (int i = 0, size = listeners.size(); i < size; i++) {
			listeners.get(i).playbackStopped(this);
		}
	}

	@Override
	public int getRepeat() {
		return repeat;
	}

	@Override
	public void getDemension(Point2DFloat minPoint, Point2DFloat maxPoint) {
		maxPoint.set(-Float.MAX_VALUE, -Float.MAX_VALUE);
		minPoint.set(Float.MAX_VALUE, Float.MAX_VALUE);
		accumulateActorBounds(this, minPoint, maxPoint);
	}

	private void accumulateActorBounds(Actor actor, Point2DFloat minPoint,
	        Point2DFloat maxPoint) {

		if (actor instanceof GdxLayer) {
			GdxLayer gdxLayer = (GdxLayer) actor;
			Matrix3 transform = gdxLayer.getTransform();

			List<Actor> actors = gdxLayer.getActors();

			for (int i = 0, size = actors.size(); i < size; i++) {
				accumulateTransformedBounds(actors.get(i), transform, minPoint,
				        maxPoint);
			}

		} else if (actor instanceof Group) {
			List<Actor> children = ((Group) actor).getActors();
			for (int i = 0, size = children.size(); i < size; i++) {
				Actor child = children.get(i);
				accumulateActorBounds(child, minPoint, maxPoint);
			}
		}

	}

	private void accumulateTransformedBounds(Actor actor, Matrix3 transform,
	        Point2DFloat minPoint, Point2DFloat maxPoint) {
		float x = GdxHelper.getTranslateX(transform);
		float y = GdxHelper.getTranslateY(transform);
		float sX = GdxHelper.getScaleX(transform);
		float sY = -GdxHelper.getScaleY(transform);

		updateMinPoint(minPoint, x, y);
		updateMaxPoint(maxPoint, x + sX * actor.width, y + sY * actor.height);
	}

	private void updateMinPoint(Point2DFloat p, float px, float py) {
		if (p.x > px) {
			p.x = px;
		}
		if (p.y > py) {
			p.y = py;
		}
	}

	private void updateMaxPoint(Point2DFloat p, float px, float py) {
		if (p.x < px) {
			p.x = px;
		}
		if (p.y < py) {
			p.y = py;
		}
	}

	public String debugHierachyToString() {
		// Lists the actors depth-first, one per line, prefixed with their depth starting at 1,
		// with groups marked GROUP.
		StringBuilder sb = new StringBuilder();
		List<Actor> list = getActors();
		for (int i = 0, size = list.size(); i < size; i++) {
			appendHierarchy(list.get(i), 1, sb);
		}
		return sb.toString();
	}

	private void appendHierarchy(Actor actor, int level, StringBuilder sb) {

		if (actor instanceof Group) {
			sb.append(level).append(" GROUP ").append(actor.toString())
			        .append("\n");
			List<Actor> list = ((Group) actor).getActors();
			for (int i = 0, size = list.size(); i < size; i++) {
				appendHierarchy(list.get(i), level + 1, sb);
			}
		} else {
			sb.append(level).append(" ").append(actor.toString()).append("\n");
		}
	}

	@Override
	public void setNotExtendOwnerCoordinates(boolean notExtendOwnerCoordinates) {
		mNotExtendOwnerCoordinates = notExtendOwnerCoordinates;

	}

}
