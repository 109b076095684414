/*
 * A one-hand direction pad with four arrow buttons. Their hit areas are the four triangles made by
 * splitting one rectangle along its diagonals. loadWorldResources picks the background and arrow
 * regions for the current location. initButtons, which the base class calls after that, builds the
 * triangles from the buttons' on-screen bounds.
 */
package com.cm.digger.view.gdx.components.world.navigation;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.model.world.Dir;

import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.impl.annotations.Autowired;

public class OneHandNavigationComponent extends NavigationComponentBase {
	@Autowired
	public Image bgImage;

	@GdxButton(style = "navButton")
	public NavigationButtonComponent btnLeft;

	@GdxButton(style = "navButton")
	public NavigationButtonComponent btnRight;

	@GdxButton(style = "navButton")
	public NavigationButtonComponent btnUp;

	@GdxButton(style = "navButton")
	public NavigationButtonComponent btnDown;

	/**
	 * The region name suffix for the background; it must be set before loadWorldResources runs.
	 */
	public String containerBgName;

	public OneHandNavigationComponent() {
		super();
	}

	@Override
	public void loadWorldResources() {
		String regionId = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">" + containerBgName;
		bgImage.setRegion(gdxFactory.getTextureRegion(regionId));

		String buttonActivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">buttonActive";
		String buttonInactivePath = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">buttonInactive";

		btnLeft.style.down = gdxFactory.getNinePatch(buttonActivePath);
		btnLeft.style.up = gdxFactory.getNinePatch(buttonInactivePath);

		// All four buttons share one right-pointing arrow, which NavigationButtonComponent rotates
		// for each direction.
		String upButtonActive = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">arrowActiveRight";
		String upButtonInactive = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">arrowInactiveRight";
		btnLeft.setArrowRegions(upButtonActive, upButtonInactive);
		btnRight.setArrowRegions(upButtonActive, upButtonInactive);
		btnUp.setArrowRegions(upButtonActive, upButtonInactive);
		btnDown.setArrowRegions(upButtonActive, upButtonInactive);
		// Lets the base class build the hit areas on its next draw.
		loadedWorldResources = true;
	}

	@Override
	public void destroyWorldResources() {
		// Clearing this stops initButtons from running on later draws until resources load again,
		// but buttons that were already added stay.
		loadedWorldResources = false;
	}

	@Override
	public void initButtons() {
		// The pad rectangle runs from the left button's left edge to the right button's right
		// edge, and from the down button's bottom edge to the up button's top edge.
		float leftLeft = getGlobalScaledActorBounds(btnLeft).x;
		float downBottom = getGlobalScaledActorBounds(btnDown).y;

		Rectangle btnRightBounds = getGlobalScaledActorBounds(btnRight);
		float rightRight = btnRightBounds.x + btnRightBounds.width;
		Rectangle btnUpBounds = getGlobalScaledActorBounds(btnUp);
		float upTop = btnUpBounds.y + btnUpBounds.height;

		Rectangle area = new Rectangle(leftLeft, downBottom, rightRight - leftLeft, upTop - downBottom);
		// Extends the rectangle 40 upward, which raises its centre by 20. For example, buttons
		// spanning (100,50)-(300,250) give x 100, y 50, width 200, height 240 and centre
		// (200,170).
		area.height += 40;

		// Each triangle joins two adjacent corners to the centre. The bottom triangle is down, the
		// top is up, the left side is west and the right side is east.
		Polygon p = new Polygon(new float[] { area.x, area.y, area.x + area.width / 2, area.y + area.height / 2, area.x + area.width, area.y, });
		addButton(btnDown, Dir.S, p);

		p = new Polygon(new float[] { area.x, area.y + area.height, area.x + area.width / 2, area.y + area.height / 2, area.x + area.width, area.y
				+ area.height, });
		addButton(btnUp, Dir.N, p);

		p = new Polygon(new float[] { area.x, area.y, area.x + area.width / 2, area.y + area.height / 2, area.x, area.y + area.height, });
		addButton(btnLeft, Dir.W, p);

		p = new Polygon(new float[] { area.x + area.width, area.y, area.x + area.width / 2, area.y + area.height / 2, area.x + area.width, area.y
				+ area.height, });
		addButton(btnRight, Dir.E, p);
	}
}
