/*
 * Holds a set of animations keyed by id and shows one at a time as a scene2d actor. play(String,
 * float) takes an animation from the map, moves it to this actor's position and restarts its
 * clock. The other play variants shown with a body, and playAndReset, all route to it. On each
 * tick, act copies this actor's position onto the current animation and advances it, and draw
 * renders only that animation. After stop there is no current animation, so act and draw do
 * nothing for it until the next play.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.GdxAnimationSetListener;
import lorvario.common.gdx.animation.LayerHelper;
import lorvario.common.gdx.util.Point2DFloat;
import lorvario.util.lang.arraymap.ArrayMap;

public class GdxGLAnimationSetImpl extends Actor implements GdxAnimationSet {
	public GdxGLAnimationSetImpl(
			ArrayMap<String, GdxGLAnimationImpl> animationMap, String id) {
		super();
		mAnimationMap = animationMap;
		mId = id;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void addListener(GdxAnimationSetListener l) {

	}

	@Override
	public void removeListener(GdxAnimationSetListener l) {

	}

	@Override
	public boolean containsListener(GdxAnimationSetListener l) {
		return false;
	}

	@Override
	public Actor getGroup() {
		// The set is itself the actor that gets added to a stage.
		return this;
	}

	@Override
	public void reset() {

	}

	@Override
	public GdxAnimation getCurrentAnimation() {
		return mCurrent;
	}

	@Override
	public List<GdxAnimation> getAnimations() {
		return null;
	}

	@Override
	public GdxAnimation getAnimation(String id) {
		// The lookup key is the animation id under which the factory stored each animation.
		return mAnimationMap.get(id);
	}

	@Override
	public void play(String animation, int repeat) {
		play(animation, 1.f);
	}

	@Override
	public void play(GdxAnimation animation, int repeat) {

	}

	@Override
	public void play(String animation) {
		play(animation, 1.f);
	}

	@Override
	public void play(String animation, float timeScale) {

		// A previous animation is replaced without calling stop on it. Its clock stays where it
		// was, but it is no longer advanced or drawn.
		mCurrent = mAnimationMap.get(animation);
		GdxHelper.setPos(mCurrent, x, y);
		// Resets the chosen animation's clock to zero, so calling play again on the same id
		// restarts it.
		mCurrent.play();
	}

	@Override
	public void loop(String animation, float timeScale) {

	}

	@Override
	public void play(String animation, int repeat, float timeScale, Runnable r,
			LayerHelper layerModifier) {
		play(animation, 1.f);
	}

	@Override
	public void play(GdxAnimation animation, int repeat, float timeScale,
			Runnable r, LayerHelper layerModifier) {

	}

	@Override
	public void stop() {
		if (mCurrent != null) {
			mCurrent.stop();
		}
		// With no current animation, draw and act skip drawing and advancing.
		mCurrent = null;
	}

	@Override
	public void setTimeModifier(float tmod) {

	}

	@Override
	public void setRotation(float rot) {

	}

	@Override
	public void setFlipHorizontally(boolean flip) {

	}

	@Override
	public void setNotExtendOwnerCoordinates(boolean flag) {

	}

	@Override
	public boolean containsAnimation(String animation) {
		return false;
	}

	@Override
	public void setScaleAnimation(float scale) {

	}

	@Override
	public void setScale(float scale) {

	}

	@Override
	public void updateColor() {

	}

	@Override
	public void setColor(int color) {

	}

	@Override
	public int getRepeat() {
		return 0;
	}

	@Override
	public void getDemension(Point2DFloat minCoords, Point2DFloat maxCoords) {

	}

	@Override
	public void playAndReset(String animation) {
		play(animation);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (mCurrent != null) {
			mCurrent.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (mCurrent != null) {
			// The position is copied on every tick because the group animation builds its drawing
			// transform from its own x and y, so moving the set also moves what is drawn.
			mCurrent.x = x;
			mCurrent.y = y;
			mCurrent.act(delta);
		}
	}

	@Override
	public Actor hit(float x, float y) {
		if (mCurrent != null) {
		}
		return null;
	}

	private ArrayMap<String, GdxGLAnimationImpl> mAnimationMap;
	private GdxGLAnimationImpl mCurrent;
	private String mId;
}
