/*
 * Builds one Group per LayerType in enum order, and keeps an animation adapter for each unit the
 * unit manager reports that has matching settings. When a unit is added, createBean creates and
 * links an adapter, and its animation group goes into the layer named in its settings. Removing or
 * clearing units detaches those groups and unlinks the adapters. Each act call forwards to every
 * adapter so that animations track unit positions.
 */
package com.cm.digger.view.gdx.components.world.concept;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.bean.IBeanFactory;

public class WorldLayersComponent extends AbstractWorldComponent implements UnitManagerListener, IBeanFactory<UnitAnimationAdapter, Unit> {

	@Autowired
	public WorldApi worldApi;

	/**
	 * Indexed by LayerType ordinal; getLayer relies on init adding groups in values() order.
	 */
	List<Group> layers = new ArrayList<Group>(LayerType.values().length);

	/**
	 * Only units that have matching UnitAnimationSettings get an entry.
	 */
	Map<Unit, UnitAnimationAdapter> adapters = new HashMap<Unit, UnitAnimationAdapter>();

	public WorldLayersComponent() {
		super();
	}

	@Override
	public void init() {
		super.init();
		for (LayerType layerType : LayerType.values()) {
			Group layer = new Group();
			layers.add(layer);
			addActor(layer);
			setClip(false);

			if (layerType.componentTypes != null) {
				for (Class<? extends AbstractWorldComponent> componentType : layerType.componentTypes) {
					layer.addActor(createInstance(componentType));
				}
			}
		}

		// Registered only after every layer exists, so unit-added callbacks can find their layer.
		worldApi.getUnitManager().addListener(this);
	}

	public Group getLayer(LayerType type) {
		return layers.get(type.ordinal());
	}

	@Override
	public void unitManagerUnitAdded(UnitManager unitManager, Unit unit) {
		UnitAnimationAdapter adapter = createBean(unit);
		if (adapter != null) {
			adapters.put(unit, adapter);
			// This check only runs when assertions are enabled.
			assert adapter.animationSet != null;
			getLayer(adapter.settings.worldLayer).addActor(adapter.animationSet.getGroup());
		}
	}

	@Override
	public void unitManagerUnitRemoved(UnitManager unitManager, Unit unit) {
		// remove returns null for units that never got an adapter, so those units are ignored.
		UnitAnimationAdapter adapter = adapters.remove(unit);
		if (adapter != null) {
			adapter.animationSet.getGroup().remove();
			adapter.unlink();
		}
	}

	public void unitManagerUnitsCleared(UnitManager unitManager) {
		for (UnitAnimationAdapter adapter : adapters.values()) {
			adapter.animationSet.getGroup().remove();
			adapter.unlink();
		}
		// The map is cleared after the loop, because removing entries while iterating values()
		// would throw ConcurrentModificationException.
		adapters.clear();
	}

	@Override
	public void loadWorldResources() {
	}

	@Override
	public void destroyWorldResources() {
	}

	@Override
	public UnitAnimationAdapter createBean(Unit unit) {
		UnitAnimationAdapter adapter = null;

		UnitAnimationSettings settings = UnitAnimationSettings.fromUnit(unit);
		if (settings != null) {
			adapter = this.createInstance(settings.adapterType);
			adapter.settings = settings;
			adapter.worldComponent = this;
			adapter.link(unit);
		}

		return adapter;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		for (UnitAnimationAdapter adapter : adapters.values()) {
			adapter.act(delta);
		}
	}

}
