package com.cm.digger.helpers;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PixmapHelper {

	/**
	 * Copies the pixels of the region out of its texture into a new pixmap of the region's size.
	 */
	public static Pixmap getPixmapFromTextureRegion(TextureRegion region) {
		TextureData textureData = region.getTexture().getTextureData();
		// prepare() has to run before consumePixmap().
		textureData.prepare();
		Pixmap texturePixmap = textureData.consumePixmap();
		int width = region.getRegionWidth();
		int height = region.getRegionHeight();
		Pixmap result = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		// Blending is a global setting. None copies pixels, alpha included, instead of mixing them
		// into the transparent result; SourceOver is put back afterwards.
		Pixmap.setBlending(Pixmap.Blending.None);
		result.drawPixmap(texturePixmap, 0, 0, region.getRegionX(), region.getRegionY(), width, height);
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		texturePixmap.dispose();
		return result;
	}

	/**
	 * Returns a new pixmap holding the given one turned by 90 degrees clockwise.
	 */
	public static Pixmap rotatePixmapClockwise(Pixmap pixmap) {
		int width = pixmap.getWidth();
		int height = pixmap.getHeight();
		Pixmap result = new Pixmap(height, width, Pixmap.Format.RGBA8888);
		Pixmap.setBlending(Pixmap.Blending.None);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Source (x, y) lands at (height-1-y, x). With a 4x2 source, (0,0) goes to (1,0),
				// the top-right corner of the 2x4 result.
				result.drawPixel(height - 1 - y, x, pixmap.getPixel(x, y));
			}
		}
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		return result;
	}
}
