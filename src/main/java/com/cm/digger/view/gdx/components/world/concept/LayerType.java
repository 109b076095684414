/*
 * Lists the world's drawing layers in back-to-front order. WorldLayersComponent creates one group
 * per constant, indexed by ordinal, and fills it with an instance of each listed component type.
 */
package com.cm.digger.view.gdx.components.world.concept;

import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;
import com.cm.digger.view.gdx.components.world.EarthComponent;

public enum LayerType {

	BACKGROUND(WorldBackgroundComponent.class), ACTORS_BELOW_EARTH, EFFECTS_BELOW_EARTH, EARTH(EarthComponent.class), EMERALDS, ACTORS_ABOVE_EARTH, EFFECTS_ABOVE_EARTH;

	public final Class<? extends AbstractWorldComponent>[] componentTypes;

	public final String[] unitIds;

	/**
	 * Constants without component types get a null array, and WorldLayersComponent.init checks for
	 * null before iterating.
	 */
	LayerType() {
		componentTypes = null;
		unitIds = null;
	}

	LayerType(Class<? extends AbstractWorldComponent>... componentTypes) {
		this.componentTypes = componentTypes;
		unitIds = null;
	}

}
