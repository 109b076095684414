// Stand-in for libGDX 0.9.x (no registry serves it): draws nothing; keeps the projection/transform matrices and
// the colour callers read back.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
	private final Matrix4 projectionMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	private final Color color = new Color(1, 1, 1, 1);
	private boolean drawing;

	public SpriteBatch() {
		if (Gdx.graphics != null) projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void begin() {
		if (drawing) throw new IllegalStateException("you have to call SpriteBatch.end() first");
		drawing = true;
	}

	public void end() {
		if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
		drawing = false;
	}

	/**
	 * Does nothing in this stub; libGDX's flush renders the sprites queued since the last flush.
	 */
	public void flush() {
	}

	/** Packed ABGR colour as Color.toFloatBits(). */
	public void setColor(float color) {
		int c = Float.floatToRawIntBits(color);
		this.color.set((c & 0xff) / 255f, (c >>> 8 & 0xff) / 255f, (c >>> 16 & 0xff) / 255f, (c >>> 25 & 0x7f) / 127f);
	}

	public Color getColor() {
		return color;
	}

	public Matrix4 getProjectionMatrix() {
		return projectionMatrix;
	}

	public Matrix4 getTransformMatrix() {
		return transformMatrix;
	}

	public void setProjectionMatrix(Matrix4 projection) {
		projectionMatrix.set(projection);
	}

	public void setTransformMatrix(Matrix4 transform) {
		transformMatrix.set(transform);
	}

	/**
	 * Draws nothing in this stub (nor do the other draw overloads), unlike libGDX, which queues
	 * the region's vertices for rendering.
	 */
	public void draw(TextureRegion region, float x, float y) {
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX,
			float scaleY, float rotation) {
	}
}
