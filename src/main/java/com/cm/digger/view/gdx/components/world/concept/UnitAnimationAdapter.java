/*
 * Binds one game unit to its animation set. link stores the unit, registers this object as the
 * unit's event listener, loads the set by the unit's id and starts the default animation. After
 * that, act moves the set's group to follow the unit's Bounds on each frame. Instances are
 * non-singleton beans: WorldLayersComponent fills settings and worldComponent before calling link,
 * and calls unlink when the unit is removed.
 */
package com.cm.digger.view.gdx.components.world.concept;

import com.cm.digger.unit.components.Bounds;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.bean.impl.GenericBean;

@Bean(singleton = false)
public class UnitAnimationAdapter extends GenericBean implements UnitEventListener {
	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;

	public GdxAnimationSet animationSet;

	public UnitAnimationSettings settings;

	public Unit unit;

	public WorldLayersComponent worldComponent;

	public UnitAnimationAdapter() {
		super();
	}

	/**
	 * The lookup key comes from getUnitId, which subclasses may override.
	 */
	protected GdxAnimationSet loadAnimationSet() {
		String unitId = getUnitId();
		GdxAnimationSet animationSet = gdxAnimationFactory.getGdxAnimationSet(unitId);
		return animationSet;
	}

	protected String getUnitId() {
		return unit.getId();
	}

	protected void playDefaultAnimation() {
		// Plays the first animation in the set, looked up by its id.
		GdxAnimation animation = animationSet.getAnimations().get(0);
		animationSet.play(animation.getId());
	}

	@Override
	public void unitEvent(Unit unit, UnitEvent event) {
	}

	public void act(float delta) {
		// A unit without a Bounds component keeps its animation at the last position set.
		Bounds bounds = unit.getComponent(Bounds.class);
		if (bounds != null) {
			updateAnimationPosition(bounds, animationSet);
		}
	}

	void updateAnimationPosition(Bounds bounds, GdxAnimationSet animationSet) {
		// Shifts by plus half a unit in x and minus half a unit in y before converting. For
		// example, bounds (3, 5) become (3.5, 4.5). The shared vector is converted in place and
		// read back at once, so nothing else may use it between these lines.
		GdxHelper.SHARED_VECTOR2.x = bounds.x + 0.5f;
		GdxHelper.SHARED_VECTOR2.y = bounds.y - 0.5f;
		worldComponent.boundsToGdxCoordinates(GdxHelper.SHARED_VECTOR2);
		animationSet.getGroup().x = GdxHelper.SHARED_VECTOR2.x;
		animationSet.getGroup().y = GdxHelper.SHARED_VECTOR2.y;
	}

	/**
	 * Order matters here: unit must be set before loadAnimationSet, which reads its id, and
	 * animationSet must be loaded before playDefaultAnimation uses it.
	 */
	public void link(Unit unit) {
		this.unit = unit;
		unit.addEventListener(this);
		this.animationSet = loadAnimationSet();
		playDefaultAnimation();
	}

	/**
	 * animationSet is left in place, and callers detach its group before calling this.
	 */
	public void unlink() {
		this.unit.removeEventListener(this);
		this.unit = null;
	}

}
