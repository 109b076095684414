// Stand-in for libGDX 0.9.x (no registry serves it): shows a region or nine-patch (draws nothing); optional click listener.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

/**
 * Draws nothing, because Widget.draw only validates; scaling and align are stored but never
 * applied. libGDX's Image draws its region or nine-patch, scaled and aligned.
 */
public class Image extends Widget {
	TextureRegion region;
	NinePatch patch;
	Scaling scaling;
	int align = 1;
	ClickListener clickListener;

	public Image() {
		this((TextureRegion) null);
	}

	public Image(Texture texture) {
		this(new TextureRegion(texture));
	}

	public Image(TextureRegion region) {
		this(region, Scaling.none, 1, null);
	}

	public Image(TextureRegion region, Scaling scaling, int align, String name) {
		super(name);
		this.region = region;
		this.scaling = scaling;
		this.align = align;
		pack();
	}

	public Image(NinePatch patch) {
		this(patch, Scaling.stretch);
	}

	public Image(NinePatch patch, Scaling scaling) {
		this(patch, scaling, 1);
	}

	public Image(NinePatch patch, Scaling scaling, int align) {
		this(patch, scaling, align, null);
	}

	public Image(NinePatch patch, Scaling scaling, int align, String name) {
		super(name);
		this.patch = patch;
		this.scaling = scaling;
		this.align = align;
		pack();
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		patch = null;
		invalidateHierarchy();
	}

	public TextureRegion getRegion() {
		return region;
	}

	public void setPatch(NinePatch patch) {
		this.patch = patch;
		region = null;
		invalidateHierarchy();
	}

	public void setScaling(Scaling scaling) {
		this.scaling = scaling;
		invalidate();
	}

	public void setAlign(int align) {
		this.align = align;
		invalidate();
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public boolean touchDown(float x, float y, int pointer) {
		return clickListener != null;
	}

	public void touchUp(float x, float y, int pointer) {
		if (clickListener != null && hit(x, y) != null) clickListener.click(this, x, y);
	}

	public float getPrefWidth() {
		return region != null ? region.getRegionWidth() : patch != null ? patch.getTotalWidth() : 0;
	}

	public float getPrefHeight() {
		return region != null ? region.getRegionHeight() : patch != null ? patch.getTotalHeight() : 0;
	}
}
