/*
 * Draws one layer region with its frame transform. The frame values become an affine matrix, which
 * is then flipped vertically and preceded by the actor's own origin, rotation, scale and position.
 * That result is multiplied into the batch's current transform for a single draw. The batch is
 * ended and restarted so the new transform takes effect, and the old transform is restored
 * afterward. The static scratch matrices are shared by every instance and overwritten on each
 * call.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;

import lorvario.common.gdx.GdxHelper;

public class GdxGLGroupAnimationImpl extends GdxGLAnimationImpl {

	@Override
	protected void drawRegion(SpriteBatch batch, TextureRegion region,
			float translateX, float translateY, float frameScaleX,
			float frameScaleY, float frameShearX, float frameShearY) {
		int regionWidth = region.getRegionWidth();
		int regionHeight = region.getRegionHeight();

		GdxHelper.createMatrix(frameScaleX, frameScaleY, frameShearX,
				frameShearY, translateX, translateY, frameMatrix);

		// flip vertically so the region is drawn top-down
		frameMatrix.scale(1, -1);
		// After scale(1, -1), this shift maps a local y to regionHeight - y, so the region stays
		// inside 0..regionHeight but is drawn upside down.
		frameMatrix.translate(0, -regionHeight);

		// Translate to the origin, rotate, scale, translate back, then add the position, so
		// rotation and scaling happen about the actor's origin.
		localTransform.setToTranslation(this.originX, this.originY);

		if (rotation != 0) {
			localTransform.rotate(rotation);
		}
		if (this.scaleX != 1f || this.scaleY != 1f) {
			localTransform.scale(this.scaleX, this.scaleY);
		}
		if (this.originX != 0 || this.originY != 0) {
			localTransform.translate(-this.originX, -this.originY);
		}
		localTransform.trn(this.x, this.y);

		// The frame matrix acts first on the region's coordinates, and the actor's local transform
		// is applied after it.
		localTransform.mul(frameMatrix);

		batchTransform.set(localTransform);

		// Ends the batch so sprites already queued are drawn under the old transform before it is
		// changed.
		batch.end();

		oldBatchTransform.set(batch.getTransformMatrix());
		// Combines the old batch transform with the local one, so the layer is drawn inside
		// whatever transform the caller had already set.
		batchTransform.set(parentTransform.set(oldBatchTransform).mul(batchTransform));
		batch.setTransformMatrix(batchTransform);
		batch.begin();

		batch.draw(region, 0, 0, regionWidth, regionHeight);
		batch.end();

		// Puts back the caller's transform and begins the batch again, leaving the batch in the
		// begun state it was in when this method was called.
		batch.setTransformMatrix(oldBatchTransform);
		batch.begin();
	}

	final protected static Matrix3 frameMatrix = new Matrix3();
	final protected static Matrix4 oldBatchTransform = new Matrix4();
	final protected static Matrix4 parentTransform = new Matrix4();
	final protected static Matrix3 localTransform = new Matrix3();
	/**
	 * This matrix is per instance, unlike the static scratch matrices above it.
	 */
	final protected Matrix4 batchTransform = new Matrix4();

}
