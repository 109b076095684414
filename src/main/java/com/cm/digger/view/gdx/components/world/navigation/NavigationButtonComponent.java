/*
 * A button that shows one arrow icon, rotated to match its direction, and swaps between active and
 * inactive arrow regions. The navigation components set its direction and toggle its active state
 * as the digger's movement changes.
 */
package com.cm.digger.view.gdx.components.world.navigation;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.digger.model.world.Dir;

import lorvario.common.gdx.GdxFactory;
import lorvario.context.impl.annotations.Autowired;

public class NavigationButtonComponent extends ButtonEx {

	/**
	 * Rotations in degrees, indexed by Dir.index and applied to a right-pointing arrow; for
	 * example, index 1 gives 180.
	 */
	static final float[] ROTATION = new float[] { 90, 180, -90, 0 };

	@Autowired
	public GdxFactory gdxFactory;

	@Autowired
	public TextureRegion baseTrArrowActiveRight;

	@Autowired
	public TextureRegion baseTrArrowInactiveRight;

	private Dir direction;
	private boolean isActive = false;

	public NavigationButtonComponent(String text, ButtonExStyle style, String name) {
		super(text, style, name);
	}

	public Dir getDirection() {
		return direction;
	}

	public void setDirection(Dir direction) {
		this.direction = direction;
		// Rotates about the arrow's centre. Integer division halves the region size, so a width of
		// 33 gives an origin of 16.
		image.originX = baseTrArrowActiveRight.getRegionWidth() / 2;
		image.originY = baseTrArrowActiveRight.getRegionHeight() / 2;
		image.rotation = ROTATION[direction.index];
		// Forces isActive to true so that the following setActive(false) passes its change check
		// and actually sets the inactive icon.
		isActive = true;
		setActive(false);
	}

	public void setActive(boolean b) {
		// Calls that do not change the state are ignored. The state is also copied into isPressed
		// so the button draws as pressed.
		if (this.isActive != b) {
			this.isPressed = b;
			this.setIcon(b ? baseTrArrowActiveRight : baseTrArrowInactiveRight);
			isActive = b;
		}
	}

	public void setArrowRegions(String activeImageName, String inactiveImageName) {
		baseTrArrowActiveRight = gdxFactory.getTextureRegion(activeImageName);
		baseTrArrowInactiveRight = gdxFactory.getTextureRegion(inactiveImageName);
		// Keeps the icon matching the current state after the regions are replaced.
		setIcon(isActive ? baseTrArrowActiveRight : baseTrArrowInactiveRight);
	}

}
