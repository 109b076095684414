/*
 * Maps unit ids to the adapter class and the world layer used to animate them.
 * WorldLayersComponent calls fromUnit for each unit added to the world.
 */
package com.cm.digger.view.gdx.components.world.concept;

import lorvario.common.gdx.unit.Unit;

public enum UnitAnimationSettings {

	EMERALD("emerald", EmeraldAnimationAdapter.class, LayerType.EMERALDS),;

	public final String unitId;

	public final Class<? extends UnitAnimationAdapter> adapterType;

	public final LayerType worldLayer;

	private UnitAnimationSettings(String unitId, Class<? extends UnitAnimationAdapter> adapterType, LayerType worldLayer) {
		this.unitId = unitId;
		this.adapterType = adapterType;
		this.worldLayer = worldLayer;
	}

	/**
	 * Scans the constants in order, comparing ids. Returns null when no constant matches, and such
	 * units then get no animation.
	 */
	public static UnitAnimationSettings fromUnit(Unit unit) {
		for (int i = 0, n = values().length; i < n; i++) {
			if (values()[i].unitId.equals(unit.getId())) {
				return values()[i];
			}
		}
		return null;
	}
}
