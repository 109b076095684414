/*
 * Plays a layered, keyframed animation as a scene2d actor. createLayers turns each Layer into a
 * LayerData that holds its texture region, its frames and the cumulative end time of each frame.
 * While playing, act advances a clock and wraps it at the total duration. draw asks every layer to
 * find the frame for the current time and draw it, blending its transform toward the next frame.
 * Pixels are put on screen only through drawRegion, which subclasses supply. gdxFactory must be
 * set before createLayers, and createLayers must run before act or draw.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.List;

import lorvario.animation.Animation;
import lorvario.animation.Frame;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class GdxGLAnimationImpl extends Actor implements GdxAnimation {

	class LayerData {

		/**
		 * Stores running totals of the frame durations, so durations 0.1, 0.2 and 0.3 give end
		 * times 0.1, 0.3 and 0.6 for findFrameIndex to scan.
		 */
		private LayerData(List<Frame> frames, TextureRegion region) {
			super();
			this.region = region;
			this.frames = frames;
			int frameCount = frames.size();
			frameEndTimes = new float[frameCount];
			float total = 0;
			for (int i = 0; i < frameCount; i++) {
				total += (this.frames.get(i)).getDuration();
				frameEndTimes[i] = total;
			}
		}

		private TextureRegion region;
		private List<Frame> frames;
		private float[] frameEndTimes;

		/**
		 * A hidden frame makes this layer draw nothing for that moment. The last frame has no
		 * successor, so it is drawn without blending.
		 */
		public void draw2(SpriteBatch batch, float currentTime) {
			int frameIndex = findFrameIndex(currentTime);
			Frame currentFrame = frames.get(frameIndex);
			if (currentFrame.isHidden()) {
				return;
			}
			boolean interpolate = frameIndex < frames.size() - 1;
			if (!interpolate) {
				drawFrame(batch, currentFrame);
			} else {
				float frameTime = frameEndTimes[frameIndex];
				Frame nextFrame = frames.get(frameIndex + 1);
				float duration = currentFrame.getDuration();
				// frameTime is the end of the current frame, so frameTime minus duration is its
				// start and t is the fraction of the frame already elapsed. With end 0.3, duration
				// 0.2 and time 0.2, t = (0.2 - 0.3 + 0.2) / 0.2 = 0.5. For non-negative times,
				// findFrameIndex reaches a zero-length frame only when it is the last one, so the
				// division here sees a nonzero duration.
				float t = (currentTime - frameTime + duration) / duration;
				drawInterpolated(batch, currentFrame, nextFrame, t);
			}
		}

		private void drawInterpolated(SpriteBatch batch, Frame frame1,
				Frame frame2, float t) {

			float lerp;
			float translateX;
			float translateY;
			float scaleX;
			float scaleY;
			float shearX;
			float shearY;

			lerp = lerp(frame1.translateX, frame2.translateX, t);
			translateX = lerp;

			lerp = lerp(frame1.translateY, frame2.translateY, t);
			translateY = lerp;

			lerp = lerp(frame1.scaleX, frame2.scaleX, t);
			scaleX = lerp;

			lerp = lerp(frame1.scaleY, frame2.scaleY, t);
			scaleY = lerp;

			lerp = lerp(frame1.shearX, frame2.shearX, t);
			shearX = lerp;

			lerp = lerp(frame1.shearY, frame2.shearY, t);
			shearY = lerp;

			drawRegion(batch, region, translateX, translateY, scaleX, scaleY,
					shearX, shearY);
		}

		/**
		 * Returns value1 + (value2 - value1) * alpha, so alpha 0 gives value1 and alpha 1 gives
		 * value2. alpha is not clamped.
		 */
		private float lerp(float value1, float value2, float alpha) {
			float diff = (value2 - value1);
			diff *= alpha;
			return value1 + diff;
		}

		private void drawFrame(SpriteBatch batch, Frame frame) {
			float shearX = frame.shearX;
			float shearY = frame.shearY;
			float translateX = frame.translateX;
			float translateY = frame.translateY;
			float scaleX = frame.scaleX;
			float scaleY = frame.scaleY;
			drawRegion(batch, region, translateX, translateY, scaleX, scaleY, shearX, shearY);
		}

		private float getTotalDuration() {
			float duration = 0;
			int size = frames.size();
			for (int i = 0; i < size; i++) {
				Frame frame = frames.get(i);
				duration += frame.getDuration();
			}
			return duration;
		}

		/**
		 * Returns the first frame whose end time is greater than currentTime. Times at or past the
		 * total are clamped to the last frame. With end times 0.1, 0.3 and 0.6, a time of 0.3
		 * gives index 2 and a time of 0.7 also gives index 2.
		 */
		private int findFrameIndex(float currentTime) {
			int frameIndex;
			frameIndex = 0;
			for (float frameEndTime : frameEndTimes) {
				if (currentTime < frameEndTime) {
					break;
				}
				frameIndex++;
			}
			if (frameIndex >= frameEndTimes.length) {
				frameIndex = frameEndTimes.length - 1;
			}
			return frameIndex;
		}

	}

	@Override
	public Group getFrontLayerGroup() {
		LangHelper.throwNotImplemented();
		return null;
	}

	@Override
	public Group getBackLayerGroup() {
		LangHelper.throwNotImplemented();
		return null;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public float getDuration() {
		return mDuration;
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}

	/**
	 * Restarts from the beginning. stop keeps the current time, so draw keeps showing the frame
	 * where playback stopped.
	 */
	public void play() {
		mPlaying = true;
		mCurrentTime = 0;
	}

	public void stop() {
		mPlaying = false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		LayerData[] layerData = mLayerData;
		for (LayerData layer : layerData) {
			layer.draw2(batch, mCurrentTime);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (mPlaying) {
			mCurrentTime += delta;
			if (mCurrentTime > mDuration) {
				mCurrentTime %= mDuration;
			}
		}
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public GdxGLAnimationImpl createLayers(Animation animation,
			String atlasLocation) {

		// The id stored here is the id of the owning animation set, not this animation's own id.
		mId = animation.getAnimationSet().getId();
		System.out.println("GdxGLAnimationImpl.createLayers() atlasLocation "
				+ atlasLocation);
		System.out
				.println("GdxGLAnimationImpl.createLayers() animation.getAnimationSet().getId() "
						+ mId);

		System.out
				.println("GdxGLAnimationImpl.createLayers() GdxFactory.ATLAS_TEXTURE_DELIMITER >");

		// The atlas location and the set id are joined with a slash, so "a" and "b" give "a/b". An
		// empty location leaves the set id alone.
		String mapping = !StringHelper.isEmpty(atlasLocation) ? atlasLocation
				+ "/" + mId : mId;

		List<Layer> layers = animation.getLayers();
		mLayerData = new LayerData[layers.size()];
		// layer data is stored in reverse order of the animation's layers
		int j = 0;
		// draw walks mLayerData from index 0, so the animation's last layer is drawn first and its
		// first layer is drawn last, on top.
		for (int i = layers.size() - 1; i >= 0; i--, j++) {
			Layer layer = layers.get(i);
			TextureRegion textureRegion = gdxFactory.getTextureRegion(mapping,
					layer.getBitmap());
			mLayerData[j] = new LayerData(layer.getFrames(), textureRegion);
		}
		// The looping length comes from index 0, which is the animation's last layer; the lengths
		// of the other layers do not affect when the clock wraps.
		mDuration = mLayerData[0].getTotalDuration();

		return this;

	}

	/**
	 * Renders a layer region with the given frame transform; subclasses
	 * provide the actual drawing.
	 */
	protected void drawRegion(SpriteBatch batch, TextureRegion region,
			float translateX, float translateY, float frameScaleX,
			float frameScaleY, float frameShearX, float frameShearY) {
	}

	/**
	 * Must be set before createLayers, which uses it to resolve each layer's bitmap into a texture
	 * region.
	 */
	public GdxFactory gdxFactory;

	/**
	 * Advanced by the delta passed to act and compared against the frame durations, so it uses the
	 * same units as both.
	 */
	private float mCurrentTime;
	private LayerData[] mLayerData;
	private float mDuration;
	private String mId;
	private boolean mPlaying;

}
