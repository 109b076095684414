/*
 * A world scene layer that stops advancing its children's actions while the world is paused, so
 * animations freeze in place.
 */
package com.cm.digger.view.gdx.components.world;

import com.cm.digger.api.world.WorldApi;

import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class WorldLayerComponent extends AbstractComponent {

	@Autowired
	public WorldApi worldApi;

	@Override
	public void act(float time) {
		if (!worldApi.isPaused()) {
			super.act(time);
		}
	}
}
