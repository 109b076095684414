/*
 * A pooled TransformGroup tied to one Layer. Instances come from $(layer), which takes one from a
 * static pool and assigns the layer. reset clears the layer, resets any GdxAnimationImage
 * children, resets the group through GdxHelper and returns the instance to the pool, so the
 * instance must not be used after reset. The group tracks at most one AnimationSequence action,
 * and attaching a new action first clears the old one.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.TransformGroup;
import com.badlogic.gdx.utils.Pool;

import lorvario.animation.Layer;
import lorvario.common.gdx.GdxHelper;

public class GdxLayer extends TransformGroup {

	/**
	 * The 50 is the pool's initial capacity; newObject runs only when no freed instance is
	 * available.
	 */
	private static final Pool<GdxLayer> pool = new Pool<GdxLayer>(50) {

		@Override
		protected GdxLayer newObject() {
			return createLayer();
		}

		/**
		 * creates new pooled GdxLayer instance
		 * 
		 * @return
		 */
		protected GdxLayer createLayer() {
			return new GdxLayer();
		}
	};

	/**
	 * The constructor is private so that new instances are created only by the pool.
	 */
	private GdxLayer() {}

	public Layer getLayer() {
		return this.layer;
	}

	AnimationSequence animationSequence;

	/**
	 * pool.obtain may return a recycled instance, so the layer is overwritten here.
	 */
	public static GdxLayer $(Layer layer) {
		GdxLayer newInstance = pool.obtain();
		newInstance.layer = layer;
		return newInstance;

	}

	Layer layer;

	/**
	 * The images are reset while they are still children, before GdxHelper.resetGroup runs.
	 * Returning the instance to the pool is the last step.
	 */
	public void reset() {
		layer = null;
		final int N = children.size();
		for (int i = 0; i < N; i++) {
			Actor actor = children.get(i);
			if (actor instanceof GdxAnimationImage) {
				GdxAnimationImage image = (GdxAnimationImage) actor;
				image.reset();
			}
		}
		GdxHelper.resetGroup(this);
		pool.free(this);
	}

	@Override
	public String toString() {
		return "GdxLayer [] " + super.toString();
	}

	@Override
	public void action(Action action) {
		if (animationSequence != null) {
			clearActions();
		}
		// The assert is checked only when assertions are enabled. Otherwise a different action
		// type fails at the cast on the next line with a ClassCastException.
		assert action instanceof AnimationSequence;
		animationSequence = (AnimationSequence) action;
		super.action(animationSequence);
	}

	@Override
	public void clearActions() {
		// The tracked sequence is finished and then forgotten before the group's other actions are
		// cleared.
		if (animationSequence != null) {
			animationSequence.finish();
			animationSequence = null;
		}
		super.clearActions();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
