// Stand-in for libGDX 0.9.x (no registry serves it): a rectangle of a texture in pixels (origin top-left);
// u/v are derived from the texture size.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	protected Texture texture;
	private int x, y, width, height;

	public TextureRegion() {
	}

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public TextureRegion(Texture texture, int width, int height) {
		this(texture, 0, 0, width, height);
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion(TextureRegion region) {
		setRegion(region);
	}

	public TextureRegion(TextureRegion region, int x, int y, int width, int height) {
		texture = region.texture;
		setRegion(region.x + x, region.y + y, width, height);
	}

	/**
	 * Only the pixel rectangle is stored here; libGDX's setRegion also converts it to u/v at once,
	 * while this stub divides by the texture size on each getU/getV call.
	 */
	public void setRegion(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setRegion(TextureRegion region) {
		texture = region.texture;
		setRegion(region.x, region.y, region.width, region.height);
	}

	public Texture getTexture() {
		return texture;
	}

	public float getU() {
		return x / (float) texture.getWidth();
	}

	public float getV() {
		return y / (float) texture.getHeight();
	}

	public float getU2() {
		return (x + width) / (float) texture.getWidth();
	}

	public float getV2() {
		return (y + height) / (float) texture.getHeight();
	}

	public int getRegionX() {
		return x;
	}

	public int getRegionY() {
		return y;
	}

	public int getRegionWidth() {
		return width;
	}

	public int getRegionHeight() {
		return height;
	}
}
