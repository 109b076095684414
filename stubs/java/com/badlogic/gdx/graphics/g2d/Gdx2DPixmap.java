// Stand-in for libGDX 0.9.x (no registry serves it): native-style pixmap, here RGBA8888 ints shared with Pixmap.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

public class Gdx2DPixmap {
	public static final int GDX2D_FORMAT_RGBA8888 = 4;

	public final int[] pixels;
	private final int width, height, format;
	private final Pixmap pixmap;

	private Gdx2DPixmap(int width, int height, int format) {
		this.width = width;
		this.height = height;
		this.format = format;
		pixels = new int[width * height];
		pixmap = new Pixmap(width, height, pixels);
	}

	public static Gdx2DPixmap newPixmap(int width, int height, int format) {
		return new Gdx2DPixmap(width, height, format);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getFormat() {
		return format;
	}

	/** The pixels as RGBA bytes. */
	public ByteBuffer getPixels() {
		// Returns a new copy here, so writing to it leaves the pixels unchanged, unlike libGDX,
		// whose buffer shares the pixmap's memory.
		ByteBuffer buffer = ByteBuffer.allocate(pixels.length * 4);
		buffer.asIntBuffer().put(pixels);
		return buffer;
	}

	public int getGLFormat() {
		return GLCommon.GL_RGBA;
	}

	public int getGLInternalFormat() {
		return GLCommon.GL_RGBA;
	}

	public int getGLType() {
		return GLCommon.GL_UNSIGNED_BYTE;
	}

	public void clear(int color) {
		pixmap.setColor(color);
		pixmap.fill();
	}

	public void setPixel(int x, int y, int color) {
		pixmap.drawPixel(x, y, color);
	}

	public int getPixel(int x, int y) {
		return pixmap.getPixel(x, y);
	}

	public void drawLine(int x, int y, int x2, int y2, int color) {
		pixmap.setColor(color);
		pixmap.drawLine(x, y, x2, y2);
	}

	public void drawRect(int x, int y, int width, int height, int color) {
		pixmap.setColor(color);
		pixmap.drawRectangle(x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height, int color) {
		pixmap.setColor(color);
		pixmap.fillRectangle(x, y, width, height);
	}

	/**
	 * Frees nothing here, whereas libGDX releases the native pixel memory.
	 */
	public void dispose() {
	}
}
