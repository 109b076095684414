/*
 * On every key press, toggles a napalm explosion on lowLayer. The first press creates the
 * "effect_napalm" set, adds its group at (100, 100) and plays "_napalmExplosion"; the next press
 * resets that set. animationIsOn records which of the two a press does.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.view.gdx.components.world.WorldLayerComponent;
import com.cm.digger.view.gdx.screens.AbstractScreen;

import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.context.impl.annotations.Autowired;

public class AnimationWithPixmapTestScreen
extends
AbstractScreen {

	@Autowired
	public WorldLayerComponent lowLayer;

	@Autowired
	public WorldLayerComponent topLayer;

	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;

	GdxAnimationSet animationSetLow;
	GdxAnimationSet animationSetTop;

	@Autowired
	public EarthTestComponent earthTestComponent;

	@Autowired("ui-game-mongolia>TunnelBackground")
	public Image bgImage;

	@Autowired("ui-game-mongolia>Entrance")
	public Image bgImage2;

	/**
	 * Flips on every keyDown; true means the next press resets the running set.
	 */
	boolean animationIsOn = false;

	@Override
	public void init() {
		super.init();

		// Puts the Entrance image at (20, 20).
		bgImage2.x = bgImage2.y = 20;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (animationIsOn) {
			animationSetLow.reset();
		}
		else {
			animationSetLow = gdxAnimationFactory.getGdxAnimationSet("effect_napalm");
			lowLayer.addActor(animationSetLow.getGroup());
			animationSetLow.getGroup().x = animationSetLow.getGroup().y = 100;
			animationSetLow.play("_napalmExplosion", -1);
		}
		animationIsOn = !animationIsOn;
		// Returning true reports the key as handled.
		return true;
	}

}
