// Stand-in for libGDX 0.9.x (no registry serves it): in-memory image of RGBA8888 ints (r<<24|g<<16|b<<8|a),
// origin top-left; drawing honours the global blending (None replaces, SourceOver blends), fill() replaces.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

public class Pixmap {
	public enum Format {
		RGBA8888
	}

	public enum Blending {
		None, SourceOver
	}

	static Blending blending = Blending.SourceOver;

	private final int width, height;
	private final int[] pixels;
	private int color;

	public Pixmap(int width, int height, Format format) {
		this(width, height, new int[width * height]);
	}

	/** Shares the pixels of the given Gdx2DPixmap. */
	public Pixmap(Gdx2DPixmap pixmap) {
		this(pixmap.getWidth(), pixmap.getHeight(), pixmap.pixels);
	}

	public Pixmap(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	public static void setBlending(Blending blending) {
		Pixmap.blending = blending;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setColor(Color color) {
		setColor(Color.rgba8888(color.r, color.g, color.b, color.a));
	}

	public void setColor(float r, float g, float b, float a) {
		setColor(Color.rgba8888(r, g, b, a));
	}

	public void setColor(int rgba8888) {
		color = rgba8888;
	}

	public int getPixel(int x, int y) {
		return x < 0 || y < 0 || x >= width || y >= height ? 0 : pixels[y * width + x];
	}

	public void drawPixel(int x, int y) {
		drawPixel(x, y, color);
	}

	public void drawPixel(int x, int y, int color) {
		if (x < 0 || y < 0 || x >= width || y >= height) return;
		int i = y * width + x;
		pixels[i] = blending == Blending.None ? color : blend(color, pixels[i]);
	}

	static int blend(int src, int dst) {
		int sa = src & 0xff, da = dst & 0xff;
		int r = (dst >>> 24) + sa * ((src >>> 24) - (dst >>> 24)) / 255;
		int g = (dst >>> 16 & 0xff) + sa * ((src >>> 16 & 0xff) - (dst >>> 16 & 0xff)) / 255;
		int b = (dst >>> 8 & 0xff) + sa * ((src >>> 8 & 0xff) - (dst >>> 8 & 0xff)) / 255;
		int a = 255 - (255 - sa) * (255 - da) / 255;
		return r << 24 | g << 16 | b << 8 | a;
	}

	public void fill() {
		java.util.Arrays.fill(pixels, color);
	}

	public void fillRectangle(int x, int y, int width, int height) {
		for (int j = y; j < y + height; j++)
			for (int i = x; i < x + width; i++) drawPixel(i, j);
	}

	public void drawRectangle(int x, int y, int width, int height) {
		drawLine(x, y, x + width - 1, y);
		drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		drawLine(x, y + 1, x, y + height - 2);
		drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
	}

	public void fillCircle(int x, int y, int radius) {
		for (int dy = -radius; dy <= radius; dy++) {
			int dx = (int) Math.sqrt(radius * radius - dy * dy);
			for (int i = x - dx; i <= x + dx; i++) drawPixel(i, y + dy);
		}
	}

	/** Bresenham line, both ends included. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		int dx = Math.abs(x2 - x1), dy = -Math.abs(y2 - y1), sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1, err = dx + dy;
		while (true) {
			drawPixel(x1, y1);
			if (x1 == x2 && y1 == y2) return;
			int e2 = 2 * err;
			if (e2 >= dy) {
				err += dy;
				x1 += sx;
			}
			if (e2 <= dx) {
				err += dx;
				y1 += sy;
			}
		}
	}

	public void drawPixmap(Pixmap pixmap, int x, int y) {
		drawPixmap(pixmap, x, y, 0, 0, pixmap.width, pixmap.height);
	}

	/** Copies the source rectangle (srcx, srcy, srcWidth, srcHeight) to (x, y). */
	public void drawPixmap(Pixmap pixmap, int x, int y, int srcx, int srcy, int srcWidth, int srcHeight) {
		drawPixmap(pixmap, srcx, srcy, srcWidth, srcHeight, x, y, srcWidth, srcHeight);
	}

	/** Copies the source rectangle scaled (nearest pixel) into the destination rectangle. */
	public void drawPixmap(Pixmap pixmap, int srcx, int srcy, int srcWidth, int srcHeight, int dstx, int dsty, int dstWidth, int dstHeight) {
		for (int j = 0; j < dstHeight; j++)
			for (int i = 0; i < dstWidth; i++) {
				int sx = srcx + i * srcWidth / dstWidth, sy = srcy + j * srcHeight / dstHeight;
				if (sx >= 0 && sy >= 0 && sx < pixmap.width && sy < pixmap.height) drawPixel(dstx + i, dsty + j, pixmap.pixels[sy * pixmap.width + sx]);
			}
	}

	/**
	 * Nothing is freed, because the pixels are a Java array left to the garbage collector, whereas
	 * libGDX frees the pixmap's native memory here.
	 */
	public void dispose() {
	}
}
