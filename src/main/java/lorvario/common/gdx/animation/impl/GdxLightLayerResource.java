/*
 * Pairs an animation `Layer` with the `Image` that draws it; both are fixed at construction and
 * exposed only through getters.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.animation.Layer;

public class GdxLightLayerResource {
	private Layer layer;
	private Image image;
	
	public GdxLightLayerResource(Layer layer, Image image) {
		super();
		this.layer = layer;
		this.image = image;
	}
	
	public Layer getLayer() {
		return layer;
	}
	
	public Image getImage() {
		return image;
	}
}
