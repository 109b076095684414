/*
 * A two-hand pad for one side of the screen, with up and down buttons plus one long button that
 * moves toward sideDirection. loadWorldResources picks regions by location and by side.
 * initButtons builds three rectangular hit areas stacked vertically, each as wide as the down
 * button.
 */
package com.cm.digger.view.gdx.components.world.navigation;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.model.world.Dir;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;

public class TwoHandNavigationComponent extends NavigationComponentBase {
	/**
	 * Declares its own gdxFactory, which hides the inherited field of the same name inside this
	 * class.
	 */
	@Autowired
	public GdxFactory gdxFactory;

	@Autowired
	public Image bgImage;

	@GdxButton(style = "navButton2hand")
	public NavigationButtonComponent btnUp;

	@GdxButton(style = "navButton2hand")
	public NavigationButtonComponent btnDown;

	@GdxButton(style = "navButtonLong2hand")
	public NavigationButtonComponent btnLeftRight;

	/**
	 * The side the long button moves toward. It must be set before loadWorldResources, which calls
	 * equals on it. Dir.W picks the left-handed background, and any other value picks the
	 * right-handed one.
	 */
	public Dir sideDirection;

	public TwoHandNavigationComponent() {
		super();
	}

	@Override
	public void loadWorldResources() {
		String regionId = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">"
				+ (sideDirection.equals(Dir.W) ? "ControlTwoHandedLeft" : "ControlTwoHandedRight");
		bgImage.setRegion(gdxFactory.getTextureRegion(regionId));

		String longButtonActivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">2HandLongButtonActive";
		String longButtonInactivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">2HandLongButtonInactive";

		btnLeftRight.style.down = gdxFactory.getNinePatch(longButtonActivePath);
		btnLeftRight.style.up = gdxFactory.getNinePatch(longButtonInactivePath);

		String upButtonActivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">2HandButtonActive";
		String upButtonInactivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">2HandButtonInactive";

		btnUp.style.down = gdxFactory.getNinePatch(upButtonActivePath);
		btnUp.style.up = gdxFactory.getNinePatch(upButtonInactivePath);

		String upButtonActive = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">arrowActiveRight";
		String upButtonInactive = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">arrowInactiveRight";
		btnLeftRight.setArrowRegions(upButtonActive, upButtonInactive);
		btnUp.setArrowRegions(upButtonActive, upButtonInactive);
		btnDown.setArrowRegions(upButtonActive, upButtonInactive);
		loadedWorldResources = true;
	}

	@Override
	public void destroyWorldResources() {
	}

	@Override
	public void initButtons() {
		// All areas share the down button's left and right edges. The down area extends 25 below
		// that button, and the up area extends 25 above the up button.
		Rectangle rect = getGlobalScaledActorBounds(btnDown);
		float left = rect.x;
		float down = rect.y - 25;
		float right = rect.x + rect.width;

		rect = getGlobalScaledActorBounds(btnUp);
		float up = rect.y + rect.height + 25;
		float upDown = rect.y;

		rect = getGlobalScaledActorBounds(btnLeftRight);
		// middle is the long button's bottom edge, which splits the down area from the side area.
		float middle = rect.y;

		// For example, with the down button at y 0..80, the up button at y 200..280 and the long
		// button's bottom at 90, the down area spans -25..90, the side area 90..200 and the up
		// area 200..305.
		Polygon polygon = new Polygon(new float[] { left, down, left, middle, right, middle, right, down });
		addButton(btnDown, Dir.S, polygon);

		polygon = new Polygon(new float[] { left, upDown, left, up, right, up, right, upDown });
		addButton(btnUp, Dir.N, polygon);

		polygon = new Polygon(new float[] { left, middle, left, upDown, right, upDown, right, middle });
		// The long button's area covers everything between the down area and the up button's
		// bottom edge.
		addButton(btnLeftRight, sideDirection, polygon);
	}
}
