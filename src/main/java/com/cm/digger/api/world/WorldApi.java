/*
 * Declares the world service. It covers loading a world by index and tearing it down, per-frame
 * updates, pausing, unit creation, path finding, cell excavation, collision handling and update
 * listeners. Every event name below is appended to a prefix derived from this interface.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;

import java.util.List;

import lorvario.common.gdx.api.Api;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.value.Holder;

public interface WorldApi extends Api {
	String EVENT_PREFIX = EventHelper.getEventPrefix(WorldApi.class);

	String EVENT_PAUSE_TOGGLED = EVENT_PREFIX + "EVENT_PAUSE_TOGGLED";
	String EVENT_WORLD_LOADED = EVENT_PREFIX + "EVENT_WORLD_LOADED";
	String EVENT_WORLD_DESTROYED = EVENT_PREFIX + "EVENT_WORLD_DESTROYED";
	String EVENT_WORLD_COMPLETED = EVENT_PREFIX + "EVENT_WORLD_COMPLETED";
	String EVENT_COMBO_GAINED = EVENT_PREFIX + "COMBO_GAINED";
	String EVENT_GAME_STARTED = EVENT_PREFIX + "EVENT_GAME_STARTED";

	int getWorldCount();
	/**
	 * Worlds are addressed by index here and in loadWorld.
	 */
	int getWorldMaxScore(int worldIndex);

	World getWorld();

	UnitManager getUnitManager();

	Unit getDiggerUnit();

	String getWorldCode();

	boolean isWorldLoaded();

	boolean isPaused();

	World loadWorld(int worldIndex);

	void destroyWorld();

	void updateWorld(float deltaTime);

	void togglePaused();

	Unit addUnit(String prototypeId, Cell cell);

	Unit addUnit(String prototypeId, float x, float y, Callable.CP<Unit> configurator);

	/**
	 * The route is written into the supplied path list, and the boolean return reports the
	 * outcome.
	 */
	boolean findPath(Cell start, Cell end, Cell avoid,
			boolean includePartialTrail, List<Cell> path);

	Cell findDiggerClosestFurcationCell();

	void excavateCells(Bounds bounds);

	void excavateCell(Cell cell, Dir side, float fullTime);

	void destroyCellEdge(Cell cell, Dir side);

	void emptyCell(Cell cell);

	/**
	 * Updates a unit's bounds for the given cell.
	 */
	void updateBoundsCell(Unit unit, Bounds bounds, Cell cell);

	void incrementAngerCounter(Unit unit, Mob mob, float inc);

	void initBounds(Unit unit, Bounds bounds);

	/**
	 * Candidates are written into the caller's list instead of being returned as a new one.
	 */
	void getCollisionCheckList(Unit unit, Bounds bounds, List<Unit> result);

	/**
	 * The outcome comes back through the holder, because the method itself returns nothing.
	 */
	void registerCollision(Unit unit1, Bounds bounds1, Move move1, Unit unit2,
			Bounds bounds2, Move move2, Holder<Boolean> realCollisionHolder);

	boolean isDiggerOnSightLine(Unit unit);

	void startGame();

	/**
	 * Listeners are added and removed by reference through this pair of methods.
	 */
	void addWorldUpdateListener(WorldUpdateListener wup);

	void removeWorldUpdateListener(WorldUpdateListener wup);
}
