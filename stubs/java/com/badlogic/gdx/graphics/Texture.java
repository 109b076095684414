// Stand-in for libGDX 0.9.x (no registry serves it): a texture knows its size (PNG header, Pixmap or given) and
// keeps its pixels in memory, read from the file (javax.imageio) only when asked for; nothing is uploaded.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class Texture {
	private final FileHandle file;
	private int width, height;
	private Pixmap pixels;

	public Texture(FileHandle file) {
		this.file = file;
		try (DataInputStream in = new DataInputStream(file.read())) {
			byte[] header = new byte[16];
			in.readFully(header);
			if (header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
				width = in.readInt();
				height = in.readInt();
			} else {
				load();
			}
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load texture: " + file, e);
		}
	}

	public Texture(Pixmap pixmap) {
		this(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
		draw(pixmap, 0, 0);
	}

	public Texture(int width, int height, Pixmap.Format format) {
		file = null;
		this.width = width;
		this.height = height;
	}

	private Pixmap load() {
		if (pixels != null) return pixels;
		pixels = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		if (file == null) return pixels;
		try (InputStream in = file.read()) {
			BufferedImage image = ImageIO.read(in);
			if (image == null) throw new GdxRuntimeException("Unknown image format: " + file);
			pixels = new Pixmap(width = image.getWidth(), height = image.getHeight(), Pixmap.Format.RGBA8888);
			Pixmap.Blending blending = Pixmap.blending;
			Pixmap.setBlending(Pixmap.Blending.None);
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int argb = image.getRGB(x, y);
					pixels.drawPixel(x, y, argb << 8 | argb >>> 24);
				}
			Pixmap.setBlending(blending);
		} catch (IOException e) {
			throw new GdxRuntimeException("Couldn't load texture: " + file, e);
		}
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Replaces the pixels at (x, y) by the pixmap's (as glTexSubImage2D). */
	public void draw(Pixmap pixmap, int x, int y) {
		Pixmap target = load();
		Pixmap.Blending blending = Pixmap.blending;
		Pixmap.setBlending(Pixmap.Blending.None);
		target.drawPixmap(pixmap, x, y);
		Pixmap.setBlending(blending);
	}

	public TextureData getTextureData() {
		return new TextureData() {
			public void prepare() {
			}

			public Pixmap consumePixmap() {
				Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
				Pixmap.Blending blending = Pixmap.blending;
				Pixmap.setBlending(Pixmap.Blending.None);
				pixmap.drawPixmap(load(), 0, 0);
				Pixmap.setBlending(blending);
				return pixmap;
			}
		};
	}

	/**
	 * Nothing is bound because no GL texture exists, whereas libGDX binds the texture's GL handle
	 * here.
	 */
	public void bind() {
	}

	/**
	 * Nothing is freed and the in-memory pixels stay usable, whereas libGDX deletes the GL texture
	 * here.
	 */
	public void dispose() {
	}

	public String toString() {
		return file != null ? file.toString() : "Texture(" + width + "x" + height + ")";
	}
}
