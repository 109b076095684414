/*
 * Holds the setup and cleanup work for the world API object in `api`. `preloadWorld` creates and
 * removes one unit of each mob kind at the spawn cell. It then attaches every type in
 * `HANDLER_TYPES` to a throwaway unit and fills the object pools listed in `ENTRIES`. The
 * `Runnable` and `Callable` fields wrap bulk destroy, create and removal operations so they can be
 * handed to schedulers and run later. The `api` and `poolManager` fields are read by every method
 * and wrapper, so both must be assigned before any of them runs.
 */
package com.cm.digger.api.world;

import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bag;
import com.cm.digger.unit.components.BagPusher;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Bullet;
import com.cm.digger.unit.components.BulletAware;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.Emerald;
import com.cm.digger.unit.components.EmeraldCollector;
import com.cm.digger.unit.components.Freezable;
import com.cm.digger.unit.components.Gold;
import com.cm.digger.unit.components.GoldCollector;
import com.cm.digger.unit.components.Hobbin;
import com.cm.digger.unit.components.Mob;
import com.cm.digger.unit.components.Move;
import com.cm.digger.unit.components.Napalm;
import com.cm.digger.unit.components.NapalmAware;
import com.cm.digger.unit.components.NapalmGroup;
import com.cm.digger.unit.components.Nitrogen;
import com.cm.digger.unit.components.Orientation;
import com.cm.digger.unit.components.Path;
import com.cm.digger.unit.components.PowerUp;
import com.cm.digger.unit.components.PowerUpCollector;
import com.cm.digger.unit.components.Robbin;
import com.cm.digger.unit.components.Shooter;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.components.WorldComponent;
import com.cm.digger.unit.controllers.MoveControllerInt;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.EmeraldCollectedEvent;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.events.MobIncomingMutationEvent;
import com.cm.digger.unit.events.MoveSpeedModifierExpirationEvent;
import com.cm.digger.unit.events.MoveSpeedModifierUpdateEvent;
import com.cm.digger.unit.events.PointsEvent;
import com.cm.digger.unit.events.PowerUpCollectedEvent;
import com.cm.digger.unit.events.ShooterChargedScoreChangedEvent;
import com.cm.digger.unit.events.global.IncomingMobEvent;
import com.cm.digger.unit.handlers.BreakBagHandler;
import com.cm.digger.unit.handlers.CellCenterBagHandler;
import com.cm.digger.unit.handlers.CellCenterNapalmGroupHandler;
import com.cm.digger.unit.handlers.CellCenterNitrogenHandler;
import com.cm.digger.unit.handlers.CellCenterPathHandler;
import com.cm.digger.unit.handlers.ChangeSpeedHandler;
import com.cm.digger.unit.handlers.DestroyHandler;
import com.cm.digger.unit.handlers.FreezeHandler;
import com.cm.digger.unit.handlers.MoveHandler;
import com.cm.digger.unit.handlers.ReloadHandler;
import com.cm.digger.unit.handlers.SetImmaterialHandler;
import com.cm.digger.unit.handlers.SetPathHandler;
import com.cm.digger.unit.handlers.ShootHandler;
import com.cm.digger.unit.handlers.StopHandler;
import com.cm.digger.unit.handlers.TeleportHandler;
import com.cm.digger.unit.handlers.bullet.BulletDestroyHandler;
import com.cm.digger.unit.handlers.bullet.BulletSeekerCellCenterHandler;
import com.cm.digger.unit.handlers.bullet.BulletSeekerUpdatePathHandler;
import com.cm.digger.unit.handlers.collision.unit.BagUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.BulletUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.DiggerUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.MobUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.BagWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.BulletWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.MobWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.RobbinWorldCollisionHandler;
import com.cm.digger.unit.handlers.digger.ApplyPowerUpDiggerHandler;
import com.cm.digger.unit.handlers.digger.SetAngryHandler;
import com.cm.digger.unit.handlers.mob.ApplyPowerUpMobHandler;
import com.cm.digger.unit.handlers.mob.CellCenterBobbinHandler;
import com.cm.digger.unit.handlers.mob.CellCenterDobbinHandler;
import com.cm.digger.unit.handlers.mob.CellCenterMobHandler;
import com.cm.digger.unit.handlers.mob.CellCenterRobbinHandler;
import com.cm.digger.unit.handlers.mob.MobUpdatePathHandler;
import com.cm.digger.unit.handlers.mob.MutateToHobbinHandler;
import com.cm.digger.unit.handlers.mob.RobbinAccelerateHandler;
import com.cm.digger.unit.messages.ApplyPowerUpMessage;
import com.cm.digger.unit.messages.BreakBagMessage;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.ChangeSpeedMessage;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.FreezeMessage;
import com.cm.digger.unit.messages.MoveMessage;
import com.cm.digger.unit.messages.MutateToHobbinMessage;
import com.cm.digger.unit.messages.ReloadMessage;
import com.cm.digger.unit.messages.RobbinAccelerateMessage;
import com.cm.digger.unit.messages.SetAngryMessage;
import com.cm.digger.unit.messages.SetImmaterialMessage;
import com.cm.digger.unit.messages.SetPathMessage;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.unit.messages.TeleportMessage;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.messages.UpdatePathMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitMessageHandler;
import lorvario.context.IContext;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class WorldApiHelper {

	/**
	 * Pairs each pooled class with the count handed to `Pool.Entry.fillPools` at the end of
	 * `preloadWorld`. A component, event or message class that is missing here is not prefilled by
	 * that call.
	 */
	static final Pool.Entry[] ENTRIES = {
		Pool.Entry.$(Bag.class, 5), 
		Pool.Entry.$(BagPusher.class, 10), 
		Pool.Entry.$(Bounds.class, 55), 
		Pool.Entry.$(Bullet.class, 1), 
		Pool.Entry.$(BulletAware.class, 6), 
		Pool.Entry.$(Digger.class, 2), 
		Pool.Entry.$(Emerald.class, 46), 
		Pool.Entry.$(EmeraldCollector.class, 6), 
		Pool.Entry.$(Freezable.class, 5), 
		Pool.Entry.$(Gold.class, 1), 
		Pool.Entry.$(GoldCollector.class, 6), 
		Pool.Entry.$(Hobbin.class, 1), 
		Pool.Entry.$(Mob.class, 5), 
		Pool.Entry.$(Move.SpeedModifier.class, 1), 
		Pool.Entry.$(Move.class, 10), 
		Pool.Entry.$(Napalm.class, 9), 
		Pool.Entry.$(NapalmAware.class, 6), 
		Pool.Entry.$(NapalmGroup.class, 1), 
		Pool.Entry.$(Nitrogen.class, 1), 
		Pool.Entry.$(Orientation.class, 10), 
		Pool.Entry.$(Path.class, 5), 
		Pool.Entry.$(PowerUp.class, 1), 
		Pool.Entry.$(PowerUpCollector.class, 6), 
		Pool.Entry.$(Robbin.class, 1), 
		Pool.Entry.$(Shooter.class, 2), 
		Pool.Entry.$(Teleportable.class, 1), 
		Pool.Entry.$(WorldComponent.class, 1),
		Pool.Entry.$(MoveControllerInt.class, 1),
		Pool.Entry.$(DestroyEvent.class, 1),
		Pool.Entry.$(EmeraldCollectedEvent.class, 1),
		Pool.Entry.$(GoldCollectedEvent.class, 1),
		Pool.Entry.$(MobIncomingMutationEvent.class, 1),
		Pool.Entry.$(MoveSpeedModifierExpirationEvent.class, 1),
		Pool.Entry.$(MoveSpeedModifierUpdateEvent.class, 1),
		Pool.Entry.$(PointsEvent.class, 1),
		Pool.Entry.$(PowerUpCollectedEvent.class, 1),
		Pool.Entry.$(ShooterChargedScoreChangedEvent.class, 1),
		Pool.Entry.$(IncomingMobEvent.class, 1),
		Pool.Entry.$(ApplyPowerUpMessage.class, 1),
		Pool.Entry.$(BreakBagMessage.class, 1),
		Pool.Entry.$(CellCenterMessage.class, 9),
		Pool.Entry.$(ChangeSpeedMessage.class, 1),
		Pool.Entry.$(DestroyMessage.class, 11),
		Pool.Entry.$(FreezeMessage.class, 1),
		Pool.Entry.$(MoveMessage.class, 2),
		Pool.Entry.$(MutateToHobbinMessage.class, 1),
		Pool.Entry.$(ReloadMessage.class, 1),
		Pool.Entry.$(RobbinAccelerateMessage.class, 1),
		Pool.Entry.$(SetAngryMessage.class, 1),
		Pool.Entry.$(SetImmaterialMessage.class, 1),
		Pool.Entry.$(SetPathMessage.class, 1),
		Pool.Entry.$(ShootMessage.class, 1),
		Pool.Entry.$(StopMessage.class, 1),
		Pool.Entry.$(TeleportMessage.class, 1),
		Pool.Entry.$(UnitCollisionMessage.class, 1),
		Pool.Entry.$(UpdatePathMessage.class, 1),
		Pool.Entry.$(WorldCollisionMessage.class, 1),
	};

	/**
	 * Each listed handler class is added once to the dummy unit in `preloadWorld`. The array is
	 * created raw because Java cannot create a generic array, so the assignment is unchecked and
	 * the compiler does not verify the element types.
	 */
	static final Class<? extends AbstractUnitMessageHandler>[] HANDLER_TYPES = new Class[] {
		ApplyPowerUpDiggerHandler.class, 
		ApplyPowerUpMobHandler.class, 
		BagUnitCollisionHandler.class, 
		BagWorldCollisionHandler.class, 
		BreakBagHandler.class, 
		BulletDestroyHandler.class, 
		BulletSeekerCellCenterHandler.class, 
		BulletSeekerUpdatePathHandler.class, 
		BulletUnitCollisionHandler.class, 
		BulletWorldCollisionHandler.class, 
		CellCenterBagHandler.class, 
		CellCenterBobbinHandler.class, 
		CellCenterDobbinHandler.class, 
		CellCenterMobHandler.class, 
		CellCenterNapalmGroupHandler.class, 
		CellCenterNitrogenHandler.class,
		CellCenterPathHandler.class,
		CellCenterRobbinHandler.class,
		ChangeSpeedHandler.class,
		DestroyHandler.class,
		DiggerUnitCollisionHandler.class,
		FreezeHandler.class,
		MobUnitCollisionHandler.class,
		MobUpdatePathHandler.class,
		MobWorldCollisionHandler.class,
		MoveHandler.class,
		MutateToHobbinHandler.class,
		ReloadHandler.class,
		RobbinAccelerateHandler.class,
		RobbinWorldCollisionHandler.class,
		SetAngryHandler.class,
		SetImmaterialHandler.class,
		SetPathHandler.class,
		ShootHandler.class,
		StopHandler.class,
		TeleportHandler.class,
	};

	/**
	 * Shared by every method and anonymous wrapper below, which dereference it without a null
	 * check.
	 */
	WorldApiImpl api;

	/**
	 * Read only by `preloadWorld`, when filling the pools.
	 */
	PoolManager poolManager;

	/**
	 * Does not remove the unit now: the shared callable and the id are handed to
	 * `unitManager.scheduleAfter`, so removal happens when the unit manager runs that callable.
	 */
	public void scheduleRemoval(String unitId) {
		api.unitManager.scheduleAfter(callableRemoveUnits, unitId, 0);
	}

	/**
	 * A single instance is reused for every scheduled removal; the id arrives as the call
	 * argument, so no per-call state is kept in it.
	 */
	Callable.CP<String> callableRemoveUnits = new Callable.CP<String>() {

		public void call(String x) {
			removeUnitsById(x);
		}

		void removeUnitsById(String id) {
			api.unitManager.removeUnits(id);
		}
	};

	protected transient Log log = LogFactory.getLog(getClass());

	/**
	 * This and the three destroy wrappers after it only delegate to the matching destroy method,
	 * so those methods can be passed wherever a `Runnable` is expected.
	 */
	Runnable fallingBagsDestroyRunnable = new Runnable() {

		public void run() {
			destroyFallingBags();
		}
	};

	Runnable monstersDestroyRunnable = new Runnable() {

		public void run() {
			destroyMonsters();
		}
	};

	Runnable powerUpsDestroyRunnable = new Runnable() {

		public void run() {
			destroyPowerUps();
		}
	};

	Runnable bulletsDestroyRunnable = new Runnable() {

		public void run() {
			destroyBullets();
		}
	};

	/**
	 * Delegates to `api.scheduleMobCreation`, so running it schedules mob creation rather than
	 * adding a mob directly.
	 */
	Runnable monsterCreateRunnable = new Runnable() {

		public void run() {
			api.scheduleMobCreation();
		}
	};

	Runnable cherryCreateRunnable = new Runnable() {

		public void run() {
			// Once the world is finished, no cherry is added and `api.cherryCreateTask` keeps its
			// current value. It is cleared only after a cherry is placed at the mob spawn cell.
			if (!api.world.isFinished()) {
				api.addUnit("cherry", api.world.getCell(api.monsterSpawnPos.x, api.monsterSpawnPos.y));
				api.cherryCreateTask = null;
			}
		}
	};

	IEventConsumer contextConsumer = new IEventConsumer() {

		public void consumeEvent(IEvent event) {
			// Logs a warning with the event's first argument for each before-bean-create event;
			// every other event is ignored.
			if (event.is(IContext.EVENT_BEFORE_BEAN_CREATE)) {
				log.warn("Creating bean: " + event.getArg(0));
			}
		}
	};

	void destroyMonsters() {
		List<Unit> units = api.unitManager.getUnits(Mob.class);
		// Walks from the last index down, so earlier indexes stay valid even if a destroy removes
		// the current unit from this list.
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit unit = units.get(i);
			DiggerUnitHelper.sendDestroy(unit);
		}
	}

	void destroyBullets() {
		List<Unit> units = api.unitManager.getUnits(Bullet.class);
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit unit = units.get(i);
			// Skips a bullet that is no longer among the unit manager's units, so destroy is sent
			// only to bullets still present when the loop reaches them.
			if (api.unitManager.units().contains(unit)) {
				DiggerUnitHelper.sendDestroy(unit);
			}
		}
	}

	/**
	 * Destroys every bag that is falling or jittering. It also destroys a bag that is moving into
	 * a neighbour cell whose own south neighbour is not filled. For example, a bag moving E whose
	 * east cell has an unfilled cell below it is destroyed. A bag with no cell in its direction or
	 * no cell below that target, such as at an edge or bottom row, is kept.
	 */
	void destroyFallingBags() {

		List<Unit> units = api.unitManager.getUnits(Bag.class);

		for (int i = units.size() - 1; i >= 0; i--) {
			Unit unit = units.get(i);
			Bag bag = unit.get(Bag.class);
			if (bag.falling || bag.jittering) {
				DiggerUnitHelper.sendDestroy(unit);
			} else {
				Move move = unit.get(Move.class);
				if (move.dir != null) {
					Bounds bp = unit.get(Bounds.class);
					Cell targetCell = bp.cell.findSiblingCell(move.dir);
					if (targetCell != null) {
						Cell underCell = targetCell.findSiblingCell(Dir.S);
						if (underCell != null && !underCell.isFilled()) {
							DiggerUnitHelper.sendDestroy(unit);
						}
					}
				}
			}
		}
	}

	void destroyPowerUps() {
		// Gold units are destroyed together with power-ups, and both get the ground-collision
		// reason instead of the default one.
		for (Unit unit : api.unitManager.units()) {
			if (DiggerUnitHelper.isPowerUp(unit) || DiggerUnitHelper.isGold(unit)) {
				DiggerUnitHelper.sendDestroy(unit, DestroyMessage.Reason.DESTROYED_BY_COLLISION_WITH_GROUND);
			}
		}
	}

	/**
	 * Requires `api.monsterSpawnPos` to lie inside `world`, since all five mob units are created
	 * at that cell. Each mob is added and removed again before the handler dummy is built, and the
	 * pools are filled last.
	 */
	public void preloadWorld(World world) {

		// preload level stuff
		Cell startCell = world.getCell(api.monsterSpawnPos.x, api.monsterSpawnPos.y);

		List<Unit> units = new ArrayList<Unit>();
		units.add(api.addUnit(DiggerUnitHelper.UNIT_ID_BOBBIN, startCell));
		units.add(api.addUnit(DiggerUnitHelper.UNIT_ID_NOBBIN, startCell));
		units.add(api.addUnit(DiggerUnitHelper.UNIT_ID_HOBBIN, startCell));
		units.add(api.addUnit(DiggerUnitHelper.UNIT_ID_ROBBIN, startCell));
		units.add(api.addUnit(DiggerUnitHelper.UNIT_ID_DOBBIN, startCell));

		// Removes the five mob units in reverse order of creation, leaving none of them in the
		// unit manager.
		for (int i = units.size() - 1; i >= 0; i--) {
			Unit unit = units.get(i);
			api.getUnitManager().removeUnit(unit);
		}

		// The dummy unit exists only so each handler type gets attached once. The
		// `containsHandlerOfType` check avoids adding a second copy of a handler the unit already
		// has.
		Unit unit = api.unitManager.addUnit("dummy");
		for (Class<? extends AbstractUnitMessageHandler> type : HANDLER_TYPES) {
			if (!unit.containsHandlerOfType((Class) type)) {
				unit.addHandler(type);
			}
		}

		// Bounds is taken off the dummy before the unit itself is removed.
		unit.removeComponent(Bounds.class);
		unit.remove();

		// fill pools
		Pool.Entry.fillPools(poolManager, ENTRIES);
	}

	/**
	 * Public so callers outside the package can schedule digger creation; it only calls
	 * `api.createDigger`.
	 */
	public Runnable createDiggerRunnable = new Runnable() {

		@Override
		public void run() {
			api.createDigger();
		}
	};

}
