/*
 * Links the location progress component to the current location from levelApi and shows it at
 * (100, 100), sized 55x200; act and draw only pass through to the superclass.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.location.Location;
import com.cm.digger.view.gdx.components.location.LocationProgressComponent;
import com.cm.digger.view.gdx.screens.AbstractScreen;

import lorvario.context.impl.annotations.Autowired;

public class ComponentTestScreen extends AbstractScreen {

	@Autowired
	public LevelApi levelApi;

	@Autowired
	public LocationProgressComponent verticalProgressComponent;

	@Override
	public void init() {
		super.init();

		Location location = levelApi.getLocation();
		verticalProgressComponent.link(location);
		// Viewed as an Actor, its position and size fields are set directly before it is added.
		Actor actor = verticalProgressComponent;
		actor.y = actor.x = 100;
		actor.width = 55;
		actor.height = 200;
		addActor(actor);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void draw() {
		super.draw();
	}
}
