// Stand-in for libGDX 0.9.x (no registry serves it): a region split into 3x3 patches by left/right/top/bottom
// sizes; draw() draws nothing.
package com.badlogic.gdx.graphics.g2d;

public class NinePatch {
	private final TextureRegion region;
	private final int left, right, top, bottom;

	public NinePatch(TextureRegion region) {
		this(region, 0, 0, 0, 0);
	}

	public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		this.region = region;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
	}

	public float getTotalWidth() {
		return region.getRegionWidth();
	}

	public float getTotalHeight() {
		return region.getRegionHeight();
	}
}
