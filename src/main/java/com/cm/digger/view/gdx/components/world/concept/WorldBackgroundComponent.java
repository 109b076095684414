/*
 * Shows one background image whose texture region is chosen from the current level's location name
 * when world resources load. The image is detached and its region cleared when those resources are
 * destroyed.
 */
package com.cm.digger.view.gdx.components.world.concept;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;

import lorvario.common.gdx.GdxHelper;
import lorvario.context.impl.annotations.Autowired;

public class WorldBackgroundComponent extends AbstractWorldComponent {

	@Autowired
	public Image image;

	@Override
	public void loadWorldResources() {
		// The region id has the form "ui-game-" + location name + ">TunnelBackground".
		String regionId = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">TunnelBackground";
		GdxHelper.setRegion(image, gdxFactory.getTextureRegion(regionId));
		addActor(image);
	}

	@Override
	public void destroyWorldResources() {
		removeActor(image);
		GdxHelper.setRegion(image, null);
	}

}
