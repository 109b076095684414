package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cm.digger.helpers.PixmapHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The pixel work EarthComponent does on its regions: the digging area and the W mask cut out of their textures,
 * the N/E/S masks turned out of the W one.
 */
public class EarthPixmapTest {

	/** A pixmap whose every pixel tells its place: red = x, green = y, alpha half. */
	static Pixmap numbered(int width, int height) {
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		// Without blending the half-alpha pixel is stored exactly as given. x and y must stay
		// below 256 to fit their byte.
		Pixmap.setBlending(Pixmap.Blending.None);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				pixmap.drawPixel(x, y, x << 24 | y << 16 | 0x80);
			}
		}
		// setBlending is static, so the default is restored for every later pixmap.
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		return pixmap;
	}

	@Test
	public void aRegionIsCutOutOfItsTextureUnblended() {
		TextureRegion region = new TextureRegion(new Texture(numbered(5, 4)), 2, 1, 3, 2);
		Pixmap pixmap = PixmapHelper.getPixmapFromTextureRegion(region);
		assertEquals(3, pixmap.getWidth());
		assertEquals(2, pixmap.getHeight());
		// Region (2, 1, 3, 2): its first pixel is texture pixel (2,1), its last (4,2).
		assertEquals(2 << 24 | 1 << 16 | 0x80, pixmap.getPixel(0, 0));
		assertEquals(4 << 24 | 2 << 16 | 0x80, pixmap.getPixel(2, 1));
	}

	@Test
	public void aPixmapTurnsClockwise() {
		Pixmap west = numbered(3, 2);
		Pixmap north = PixmapHelper.rotatePixmapClockwise(west);
		// Width 3 and height 2 become 2 by 3; source (x, y) lands at (1 - y, x).
		assertEquals(2, north.getWidth());
		assertEquals(3, north.getHeight());
		// the top-left corner goes to the top-right, the bottom-left one to the top-left
		assertEquals(west.getPixel(0, 0), north.getPixel(1, 0));
		assertEquals(west.getPixel(0, 1), north.getPixel(0, 0));
		assertEquals(west.getPixel(2, 1), north.getPixel(0, 2));
		// Three more turns complete a full turn back to the west mask.
		Pixmap back = PixmapHelper.rotatePixmapClockwise(PixmapHelper.rotatePixmapClockwise(
				PixmapHelper.rotatePixmapClockwise(north)));
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 2; y++) {
				assertEquals(west.getPixel(x, y), back.getPixel(x, y));
			}
		}
	}
}
