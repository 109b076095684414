// Stand-in for libGDX 0.9.x (no registry serves it): source of a texture's pixels.
package com.badlogic.gdx.graphics;

public interface TextureData {
	void prepare();

	/** A new Pixmap holding the texture's current pixels. */
	Pixmap consumePixmap();
}
