/*
 * Runs one loaded game world on top of a shared unit manager. init hooks an initializer and
 * listeners into that manager, so each unit added later gets components and handlers from its
 * object info, is bound to a grid cell, and is checked for collisions. Unit events then drive
 * scoring, monster spawning, digger death and rebirth, and world completion. Excavation, edge and
 * open-sibling updates keep the cell grid consistent and notify world update listeners. loadWorld
 * must run before updateWorld or any cell operation, and destroyWorld must run before the next
 * loadWorld.
 */
package com.cm.digger.api.world;

import com.badlogic.gdx.math.Rectangle;
import com.cm.digger.DiggerDebugSettings;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.model.info.BagInfo;
import com.cm.digger.model.info.ModelSettingsInfo;
import com.cm.digger.model.info.ObjectInfo;
import com.cm.digger.model.info.PowerUpObjectInfo;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.info.WorldInfo;
import com.cm.digger.model.info.WorldsInfo;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.model.upgrade.UpgradeType;
import com.cm.digger.model.world.Cell;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.MobType;
import com.cm.digger.model.world.PlayMode;
import com.cm.digger.model.world.Quadrant;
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
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.EmeraldCollectedEvent;
import com.cm.digger.unit.events.GoldCollectedEvent;
import com.cm.digger.unit.events.PointsEvent;
import com.cm.digger.unit.events.PowerUpCollectedEvent;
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
import com.cm.digger.unit.handlers.collision.unit.BagUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.BulletUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.DiggerUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.unit.MobUnitCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.BagWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.BulletWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.MobWorldCollisionHandler;
import com.cm.digger.unit.handlers.collision.world.RobbinWorldCollisionHandler;
import com.cm.digger.unit.handlers.digger.ApplyPowerUpDiggerHandler;
import com.cm.digger.unit.handlers.digger.CellCenterDiggerHandler;
import com.cm.digger.unit.handlers.digger.SetAngryHandler;
import com.cm.digger.unit.handlers.mob.ApplyPowerUpMobHandler;
import com.cm.digger.unit.handlers.mob.CellCenterBobbinHandler;
import com.cm.digger.unit.handlers.mob.CellCenterDobbinHandler;
import com.cm.digger.unit.handlers.mob.CellCenterMobHandler;
import com.cm.digger.unit.handlers.mob.CellCenterRobbinHandler;
import com.cm.digger.unit.handlers.mob.MobUpdatePathHandler;
import com.cm.digger.unit.handlers.mob.MutateToHobbinHandler;
import com.cm.digger.unit.handlers.mob.RobbinAccelerateHandler;
import com.cm.digger.unit.messages.CellCenterMessage;
import com.cm.digger.unit.messages.DestroyMessage;
import com.cm.digger.unit.messages.MutateToHobbinMessage;
import com.cm.digger.unit.messages.StopMessage;
import com.cm.digger.unit.messages.UnitCollisionMessage;
import com.cm.digger.unit.messages.WorldCollisionMessage;
import com.cm.digger.unit.util.DiggerUnitHelper;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.api.UnitApi;
import lorvario.common.gdx.api.impl.AbstractApi;
import lorvario.common.gdx.unit.Task;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.common.gdx.unit.UnitComponentListener;
import lorvario.common.gdx.unit.UnitDef;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.UnitInitializer;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageListener;
import lorvario.common.gdx.util.Point2DInt;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.Holder;
import lorvario.util.lang.value.impl.DefaultHolder;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.ReflectHelper;

public class WorldApiImpl extends AbstractApi implements WorldApi {

  /**
   * Callback passed to the unit manager on every addUnit here; it writes the pending position into
   * the new unit's Bounds and then resets itself. When (x, y) lies outside the pending cell, the
   * unit is snapped to the cell's own x and y. x and y start at -1, outside any cell with
   * non-negative coordinates, so addUnit(id, cell) places the unit on the cell. cell must be set
   * before each call, because it is cleared again at the end.
   */
  public class BoundsInitializer implements Callable.CP<Unit> {
    Cell cell;
    float x = -1;
    float y = -1;

    @Override
    public void call(Unit unit) {
      if (unit.containsComponent(Bounds.class)) {
        if (!cell.contains(x, y)) {
          x = cell.x;
          y = cell.y;
        }

        Bounds bounds = unit.get(Bounds.class);
        bounds.x = x;
        bounds.y = y;

        // Cell registration happens here only if the unit is already managed; otherwise
        // unitManagerUnitAdded calls initBounds itself, so the unit is never added to a cell list
        // twice.
        if (unitManager.units().contains(unit)) {
          initBounds(unit, bounds);
        }
      }

      // Reset so the next addUnit starts from a clean state; a stale position could otherwise
      // place a later unit in the wrong cell.
      cell = null;
      x = -1;
      y = -1;
    }
  }

  /**
   * Number of consecutive emeralds that earns the combo bonus; a combo of 8, 16, 24 and so on pays
   * playerPointsEmeraldCombo8.
   */
  public static final int COMBO_8_SIZE = 8;
  /**
   * loadWorld evaluates and caches each model settings field whose name ends with this suffix.
   */
  static final String FORMULA_FIELD_SUFFIX = "Formula";
  static final String PARAM_DIFFICULTY = "D";
  static final String PARAM_WORLD_MAX_SCORE = "maxScore";
  static final String PARAM_WORLD_SCORE = "score";
  protected static final Log LOG = LogFactory.getLog(WorldApiImpl.class);

  /**
   * During handling a {@link UnitMessage} any attempt to send new messages except for {@link UnitCollisionMessage} is not
   * allowed and has to be done via message queue {@link List}<{@link UnitMessage}>.
   */
  static final UnitMessageListener DENY_MESSAGES_LISTENER = new UnitMessageListener() {
    @Override
    public void unitMessageArrived(Unit unit, UnitMessage message) {
      // Collision messages may still be sent, because both units of a collision exchange them. Any
      // other message must go through the queue lists instead. The listener is attached only
      // inside assert statements, so it has no effect when assertions are disabled.
      if (!message.is(UnitCollisionMessage.class)) {
        LangHelper.throwRuntime("Messages not allowed at this time for unit " + unit
            + ", message: " + message);
      }
    }
  };

  /**
   * Pending cherry spawn. It is kept so that the digger's death can cancel it, and it is cleared
   * once cancelled.
   */
  Task cherryCreateTask;

  @Autowired
  public IContext context;
  @Preferences
  public DiggerDebugSettings diggerDebugSettings;
  Unit diggerUnit;
  WorldApiHelper helper;

  @Autowired
  public LevelApi levelApi;
  ModelSettingsInfo modelSettings;
  boolean paused;

  @Autowired
  public PlayerApi playerApi;
  @Autowired
  public PowerUpApi powerUpApi;

  @Info
  public RootInfo rootInfo;

  @Autowired
  public UnitApi unitApi;

  UnitManager unitManager;

  @Autowired
  public UpgradeApi upgradeApi;
  World world;
  @Autowired
  public WorldFactory worldFactory;
  boolean worldLoaded;

  @Info
  public WorldsInfo worldsInfo;
  /** spawn cell positions of digger and monsters */
  Point2DInt diggerSpawnPos = new Point2DInt(7, 9);
  /**
   * Cell coordinates where every monster and the incoming-mob event appear.
   */
  Point2DInt monsterSpawnPos = new Point2DInt(14, 0);

  List<WorldUpdateListener> worldUpdateListeners = new ArrayList<WorldUpdateListener>();

  EmeraldComboCalculator emeraldComboCalculator = new EmeraldComboCalculator();
  /**
   * Maps each formula's text to its value for the current world run. The key is the formula string
   * itself, so settings with identical text share one entry. The map is refilled on every
   * loadWorld.
   */
  Map<String, Float> formulaValueMap = new HashMap<String, Float>();

  /**
   * Listens only to monster units, which unitManagerUnitAdded registers it on. It scores monster
   * kills, counts destroyed monsters toward completion and asks for the next spawn. It does
   * nothing once the world has a completion.
   */
  UnitEventListener mobEventListener = new UnitEventListener() {
    @Override
    public void unitEvent(Unit unit, UnitEvent event) {
      boolean ignoreIncrement = false;
      boolean diggerAngry = false;

      if (world.completion != null) {
        return;
      }

      if (!event.is(DestroyEvent.class)) {
        return;
      }

      // A monster destroyed while no digger exists is taken off the generated count, leaving room
      // for another spawn. It is not counted as destroyed.
      if (diggerUnit == null) {
        world.mobCountGenerated--;
        return;
      }

      DestroyEvent destroyEvent = event.cast(DestroyEvent.class);

      // Points are given only for kills by another unit. When the killer is the digger, the amount
      // depends on whether the digger is angry.
      if (destroyEvent.reason == DestroyMessage.Reason.DESTROYED_BY_OTHER_UNIT) {
        int points = modelSettings.playerPointsMobKill;
        if ("digger".equals(destroyEvent.otherUnitId)) {
          // apply cherry or points for mob kill
          if (diggerUnit != null) {
            Digger digger = diggerUnit.get(Digger.class);
            diggerAngry = digger.angry;

            // digger is either angry or the mob is frozen
            assert digger.angry || DiggerUnitHelper.isFrozen(unit);

            // Angry kills pay double for each further monster: with angerModeMobs 1, 2, 3 the
            // multiplier is 1, 2, 4. If playerPointsMobKillCherry were 200, the third kill gives
            // 800. The generated count is lowered so another monster spawns in its place.
            if (digger.angry) {
              // cherry: points double with each mob eaten in anger mode
              points = (int) (Math.pow(2, digger.angerModeMobs - 1)
                  * modelSettings.playerPointsMobKillCherry);

              world.mobCountGenerated--;

            } else {
              // just kill
              points = modelSettings.playerPointsMobKill;
            }
            ignoreIncrement = true;
          }
        }

        addPoints(points, PointsEvent.Type.MONSTER_KILL, unit);
      }

      // The destroyed count rises for every kill except one made by an angry digger. A normal
      // digger kill sets ignoreIncrement but leaves diggerAngry false, so it still counts.
      // Completion requires the count to equal mobCountTotal exactly.
      if (!ignoreIncrement || !diggerAngry) {
        // increment number of killed mobs
        ++world.mobCountDestroyed;

        if (world.mobCountDestroyed == world.info.mobCountTotal) {
          // world is complete -> end
          completeWorld(Level.Completion.MONSTERS);
        }
      }

      // schedule next monster creation
      unitManager.scheduleAfter(helper.monsterCreateRunnable, 0);
    }
  };

  /**
   * Keeps each unit attached to its cell while it is managed, and handles the consequences of the
   * digger's removal and the last emerald's removal.
   */
  UnitManagerListener unitManagerListener = new UnitManagerListener() {

    @Override
    public void unitManagerUnitAdded(UnitManager manager, Unit unit) {
      // The component listener also receives components added to the unit later, so every later
      // component gets the world reference too.
      unit.addComponentListener(unitComponentListener);

      if (DiggerUnitHelper.isMonster(unit)) {
        unit.addEventListener(mobEventListener);
      }

      if (unit.containsComponent(Bounds.class)) {
        initBounds(unit, unit.get(Bounds.class));
      }
    }

    @Override
    public void unitManagerUnitRemoved(UnitManager manager, Unit unit) {
      Bounds bounds = unit.getComponent(Bounds.class);
      if (bounds != null) {
        assert bounds.cell.units.contains(unit);
        bounds.cell.units.remove(unit);
      }

      // Digger removal during play means death. Its emerald count is banked, a life is taken, and
      // cleanup is scheduled. A rebirth and a delayed cleanup of monsters, falling bags and power
      // ups are scheduled only while lives remain. With no lives left the world is lost.
      if (diggerUnit == unit && world.completion == null) {

        // remember how many emeralds digger collected per level
        world.emeraldCollectedCount += diggerUnit.get(EmeraldCollector.class).count;

        // digger is killed
        diggerUnit = null;
        playerApi.addLives(-1);

        if (playerApi.getPlayer().lives.getValue() > 0) {
          // monsters are removed after some delay
          unitManager.scheduleAfter(helper.monstersDestroyRunnable,
              modelSettings.worldMonstersDestroyDelay);
        }

        // bullets are removed immediately
        unitManager.scheduleAfter(helper.bulletsDestroyRunnable, 0);

        // remove some units immediately
        helper.scheduleRemoval("napalm");
        helper.scheduleRemoval("napalmGroup");
        helper.scheduleRemoval("cherry");
        // A cherry that has not appeared yet is cancelled, so it cannot spawn while the digger is
        // dead. The task is checked first because it may already have run.
        if (cherryCreateTask != null) {
          if (unitManager.containsTask(cherryCreateTask)) {
            unitManager.cancelTask(cherryCreateTask);
          }
          cherryCreateTask = null;
        }

        if (playerApi.getPlayer().lives.getValue() > 0) {
          // falling bags are removed after some time
          unitManager.scheduleAfter(helper.fallingBagsDestroyRunnable,
              modelSettings.worldBugsDelayTime);
        }

        // digger reborn
        if (playerApi.getPlayer().lives.getValue() > 0) {
          // The bullet slot is re-applied because the reborn digger is a new unit with a freshly
          // initialized Shooter.
          unitManager.scheduleAfter(new Runnable() {
            @Override
            public void run() {
              helper.createDiggerRunnable.run();
              applyBulletSlot();
            }
          }, modelSettings.worldDiggerRebirthDelay);
        }

        if (playerApi.getPlayer().lives.getValue() > 0) {
          // power ups are removed after digger death
          unitManager.scheduleAfter(helper.powerUpsDestroyRunnable,
              modelSettings.worldPowerUpsDestroyDelayTime);
        }

        if (playerApi.getPlayer().lives.getValue() <= 0) {
          // out of lives: lose the world
          completeWorld(null);
        }
      }

      // Bags in the emerald's cell lose their overlap flag, and the emerald count may trigger
      // completion. bounds is the emerald's own Bounds read above, still pointing at its last
      // cell.
      if (DiggerUnitHelper.isEmerald(unit)) {
        // emerald unit removed

        // set overlapsEmerald false and fire change event
        for (Unit bagUnit : bounds.cell.units) {
          if (DiggerUnitHelper.isBag(bagUnit)) {
            Bag bag = bagUnit.get(Bag.class);
            if (bag.overlapsEmerald) {
              bag.overlapsEmerald = false;
              bagUnit.fireNotificationEvent(DN.BAG_OVERLAPS_EMERALD_CHANGED);
            }
          }
        }

        // The emerald being removed is still counted by the unit manager, so a count of 1 means it
        // is the last one. Completion by emeralds is checked only while the digger lives.
        if (diggerUnit != null) {
          // check if any unit left
          if (!world.isFinished() && unitManager.getUnits(Emerald.class).size() == 1) {
            // last emerald is being removed
            if (world.completion == null) {
              completeWorld(Level.Completion.EMERALDS);
            }
          }
        }
      }
    }
  };

  /**
   * Every component added to a managed unit is cast to WorldComponent and given the current world;
   * a component of any other kind would fail this cast.
   */
  UnitComponentListener unitComponentListener = new UnitComponentListener() {

    @Override
    public void unitComponentAdded(Unit unit, UnitComponent component) {
      WorldComponent worldComponent = (WorldComponent) component;
      worldComponent.world = world;
    }

    @Override
    public void unitComponentRemoved(Unit unit, UnitComponent component) {
      // Removing Bounds also removes the unit from its cell's list, so cells never hold units
      // without bounds.
      if (component instanceof Bounds) {
        // detach unit from its cell
        Bounds bounds = (Bounds) component;
        updateBoundsCell(unit, bounds, null);
      }
    }
  };

  /** places added units into the given cell or position */
  BoundsInitializer boundsInitializer = new BoundsInitializer();

  /**
   * Builds each unit from the object info that matches its id. Each capability flag in the info
   * adds the matching components and handlers. Monster, digger and special-unit settings come from
   * the cached formula values, so loadWorld must have filled formulaValueMap before any unit is
   * added.
   */
  UnitInitializer unitInitializer = new UnitInitializer() {

    /**
     * increments anger counter if a mob has turned 180 degrees
     */
    private UnitEventListener angerListener = new UnitEventListener() {

      @Override
      public void unitEvent(Unit unit, UnitEvent event) {
        // A reversal is detected when the new direction is the inverse of the last one, for
        // example left after right. Each reversal by a mob that is not in hobbin mode adds
        // angerDeadendValue to its anger counter.
        if (event.isNotificationEvent(DN.MOVE_DIR_CHANGED)) {
          Move move = unit.get(Move.class);
          if (move.lastDir != null && move.dir != null) {
            if (move.dir.inverse() == move.lastDir) {
              // seems like mob turned 180 degrees
              Mob mob = unit.get(Mob.class);
              if (!mob.hobbin) {
                if (!DiggerUnitHelper.isHobbin(unit)) {
                  incrementAngerCounter(unit, mob, mob.angerDeadendValue);
                }
              }
            }
          }
        }
      }
    };

    @Override
    public void initializeUnit(Unit unit, UnitDef unitDef) {
      String id = unit.getId();

      // base unit info
      ObjectInfo info = (ObjectInfo) requireEntity(rootInfo.objects, id);

      // Only objects with both width and height get Bounds and so take part in cells and
      // collisions.
      if (info.width != null && info.height != null) {
        // can and do collide
        Bounds bounds = getOrAddComponent(Bounds.class, unit);
        bounds.width = info.width;
        bounds.height = info.height;
        bounds.halfWidth = bounds.width / 2;
        bounds.halfHeight = bounds.height / 2;
        bounds.ephemeral = info.ephemeral == null ? false : info.ephemeral;
      }

      if (info.moveSpeed != null) {
        // can move
        Move move = getOrAddComponent(Move.class, unit);
        // speed and digSpeed start equal; copyPublicFields then copies the info's matching public
        // fields over the Move component.
        move.speed = move.digSpeed = info.moveSpeed;
        move.cellPartToReverse = modelSettings.worldCellPartToReverse;
        ReflectHelper.copyPublicFields(info, move);
        unit.addController(MoveControllerInt.class);
        unit.addHandler(MoveHandler.class);
        unit.addHandler(StopHandler.class);
        unit.addHandler(SetImmaterialHandler.class);
        unit.addHandler(ChangeSpeedHandler.class);

        getOrAddComponent(Orientation.class, unit);
      }

      if (Boolean.TRUE.equals(info.collectsEmeralds)) {
        // can store emeralds and produce emerald collision events
        getOrAddComponent(EmeraldCollector.class, unit);
      }

      if (Boolean.TRUE.equals(info.collectsGold)) {
        // can store gold and produce gold collision events
        getOrAddComponent(GoldCollector.class, unit);
      }

      if (Boolean.TRUE.equals(info.collectsPowerUps)) {
        // can collect power ups
        getOrAddComponent(PowerUpCollector.class, unit);
      }

      if (Boolean.TRUE.equals(info.pushBags)) {
        // can push bags
        getOrAddComponent(BagPusher.class, unit);
      }

      if (info.ammoReloadingTimeFormula != null) {
        Shooter shooter = unit.addComponent(Shooter.class);
        shooter.ammoReloadingTime = evaluateFormula(info.ammoReloadingTimeFormula);
        shooter.bulletType = info.bulletType;
        unit.addHandler(ShootHandler.class);
        unit.addHandler(ReloadHandler.class);
      }

      // Bag settings are copied from the info. The bag's moveSpeed is read from the Move
      // component, so a bag info must define moveSpeed.
      if (info instanceof BagInfo) {
        // can break
        Bag bag = unit.addComponent(Bag.class);
        ReflectHelper.copyPublicFields(info, bag);
        bag.moveSpeed = unit.get(Move.class).speed;

        unit.addHandler(BreakBagHandler.class);
        unit.addHandler(CellCenterBagHandler.class);

        unit.addHandler(BagUnitCollisionHandler.class);
        unit.addHandler(BagWorldCollisionHandler.class);
      }

      if ("bullet".equals(id)) {
        // projectile
        unit.addComponent(Bullet.class);

        unit.addHandler(BulletUnitCollisionHandler.class);
        unit.addHandler(BulletWorldCollisionHandler.class);

        unit.addHandler(BulletDestroyHandler.class);
      }

      if (Boolean.TRUE.equals(info.bulletAware)) {
        // can be destroyed by fire shell
        unit.addComponent(BulletAware.class);
      }

      if (Boolean.TRUE.equals(info.napalmAware)) {
        // can be destroyed by napalm
        unit.addComponent(NapalmAware.class);
      }

      if ("emerald".equals(id)) {
        // emerald collected by digger
        unit.addComponent(Emerald.class);
      }

      // Monster settings come from the cached formula values. The Move speed is then set again
      // from mobSpeedFormula, replacing the speed taken from the object info. Every monster type
      // except Dobbin also becomes freezable.
      if (DiggerUnitHelper.isMonster(id)) {
        Mob mob = unit.addComponent(Mob.class);
        mob.type = MobType.getById(id);
        mob.angerThreshold = getFormulaValue(modelSettings.mobAngerThresholdFormula);
        mob.defaultSpeed = getFormulaValue(modelSettings.mobSpeedFormula);
        mob.turnSpeed = getFormulaValue(modelSettings.mobTurnSpeedFormula);
        mob.hobbinModeDuration = getFormulaValue(modelSettings.mobHobbinModeDurationFormula);
        mob.wrongDirProbability = getFormulaValue(modelSettings.mobWrongDirProbabilityFormula);
        mob.angerDeadendValue = getFormulaValue(modelSettings.mobAngerDeadendValueFormula);

        unit.addComponent(Path.class);
        unit.addHandler(SetPathHandler.class);
        unit.addHandler(MobUnitCollisionHandler.class);
        unit.addHandler(CellCenterPathHandler.class);
        unit.addHandler(CellCenterMobHandler.class);
        unit.addHandler(MutateToHobbinHandler.class);
        unit.addHandler(MobUpdatePathHandler.class);
        unit.addHandler(MobWorldCollisionHandler.class);

        unit.addHandler(ApplyPowerUpMobHandler.class);

        // listen if monster turned 180 degrees
        unit.addEventListener(angerListener);

        unit.get(Move.class).speed = getFormulaValue(modelSettings.mobSpeedFormula);

        if (!DiggerUnitHelper.isDobbin(unit)) {
          freezeUnit(unit, getFormulaValue(modelSettings.mobFreezeSpeedMultiplierFormula),
              getFormulaValue(modelSettings.mobFreezeDurationFormula));
        }

      }

      if (DiggerUnitHelper.isRobbin(unit)) {
        Robbin robbin = unit.addComponent(Robbin.class);
        robbin.acceleration = getFormulaValue(modelSettings.mobRobbinAccelerationFormula);
        robbin.chargeTime = getFormulaValue(modelSettings.mobRobbinChargeTimeFormula);
        robbin.recoveryTime = getFormulaValue(modelSettings.mobRobbinRecoveryTimeFormula);
        robbin.startupTime = getFormulaValue(modelSettings.mobRobbinStartupTimeFormula);
        unit.addHandler(CellCenterRobbinHandler.class);
        unit.addHandler(RobbinAccelerateHandler.class);
        unit.addHandler(RobbinWorldCollisionHandler.class);
      }

      if (DiggerUnitHelper.isDobbin(unit)) {
        unit.addHandler(CellCenterDobbinHandler.class);
      }

      if (DiggerUnitHelper.isBobbin(unit)) {
        Teleportable teleportable = unit.addComponent(Teleportable.class);
        teleportable.teleportTime = getFormulaValue(modelSettings.mobBobbinTeleportTimeFormula);
        teleportable.chargeTime = getFormulaValue(modelSettings.mobBobbinChargeTimeFormula);
        unit.addHandler(TeleportHandler.class);
        unit.addHandler(CellCenterBobbinHandler.class);
      }

      // Order matters here. Formula values come first, then freezing, then upgrades, then the
      // debug overrides, so the debug settings win over upgrades. The digger's info must define
      // ammoReloadingTimeFormula, because the Shooter is read unconditionally below.
      if ("digger".equals(id)) {
        Digger digger = unit.addComponent(Digger.class);
        digger.angerDuration = getFormulaValue(modelSettings.diggerAngerDurationFormula);
        digger.angerExpirationNotificationTime =
            getFormulaValue(modelSettings.diggerAngerExpirationNotificationTimeFormula);
        digger.boostAcceleration = getFormulaValue(modelSettings.diggerBoostAccelerationFormula);
        digger.boostDuration = getFormulaValue(modelSettings.diggerBoostDurationFormula);
        digger.boostExpirationNotificationTime =
            getFormulaValue(modelSettings.diggerBoostExpirationNotificationTimeFormula);
        digger.immaterialityDuration =
            getFormulaValue(modelSettings.diggerImmaterialityDurationFormula);
        digger.immaterialityExpirationNotificationTime =
            getFormulaValue(modelSettings.diggerImmaterialityExpirationNotificationTimeFormula);

        unit.addHandler(DiggerUnitCollisionHandler.class);
        unit.addHandler(SetAngryHandler.class);
        unit.addHandler(ApplyPowerUpDiggerHandler.class);
        unit.addHandler(CellCenterDiggerHandler.class);

        freezeUnit(unit, getFormulaValue(modelSettings.diggerFreezeSpeedMultiplierFormula),
            getFormulaValue(modelSettings.diggerFreezeDurationFormula));

        digger.angerDuration =
            upgradeApi.getUpgradedValue(digger.angerDuration, UpgradeType.APPETITE);

        Move move = unit.get(Move.class);
        move.speed = upgradeApi.getUpgradedValue(move.speed, UpgradeType.SPEED);

        Shooter shooter = unit.get(Shooter.class);
        shooter.ammoReloadingTime =
            upgradeApi.getUpgradedValue(shooter.ammoReloadingTime, UpgradeType.GUN);

        // apply debug settings
        if (diggerDebugSettings.diggerFastAmmoReload) {
          shooter.ammoReloadingTime = 0.1f;
        }
        if (diggerDebugSettings.diggerTrippleMoveSpeed) {
          move.speed *= 3;
          move.digSpeed *= 3;
        }
      }

      if ("gold".equals(id)) {
        // gold
        unit.addComponent(Gold.class);
      }

      if (info instanceof PowerUpObjectInfo) {
        // power up bonus
        PowerUpObjectInfo powerUpInfo = (PowerUpObjectInfo) info;
        PowerUp powerUp = unit.addComponent(PowerUp.class);
        powerUp.info = powerUpInfo;
      }

      if (DiggerUnitHelper.isNapalmGroup(unit)) {
        NapalmGroup napalmGroup = unit.addComponent(NapalmGroup.class);
        napalmGroup.radius = rootInfo.modelSettings.worldNapalmRadius;
        napalmGroup.spreadDelay = rootInfo.modelSettings.worldNapalmSpreadDelay;

        unit.addHandler(CellCenterNapalmGroupHandler.class);
      }

      if (DiggerUnitHelper.isNapalm(unit)) {
        Napalm napalm = unit.addComponent(Napalm.class);
        napalm.lifeTime = rootInfo.modelSettings.worldNapalmLifeTime;
      }

      if (DiggerUnitHelper.isNitrogen(unit)) {
        Nitrogen nitrogen = unit.addComponent(Nitrogen.class);
        nitrogen.freezeRadius = rootInfo.modelSettings.worldNitrogenFreezeRadius;
        unit.addHandler(CellCenterNitrogenHandler.class);
      }

      // Every unit gets the destroy handler, whatever its type.
      unit.addHandler(DestroyHandler.class);
    }

    // Adds or reuses the Freezable component and sets how much freezing slows the unit and for how
    // long.
    private void freezeUnit(Unit unit, float freezeSpeedMultiplier,
        float freezeDuration) {
      Freezable freezable = getOrAddComponent(Freezable.class, unit);
      freezable.speedMultiplier = freezeSpeedMultiplier;
      freezable.time = freezeDuration;
      unit.addHandler(FreezeHandler.class);
    }
  };

  /**
   * Turns digger events into score. Each emerald pays its points, and an emerald combo that is a
   * multiple of COMBO_8_SIZE adds a bonus and fires EVENT_COMBO_GAINED. Gold pays its own points.
   * Power ups pay by type: RELOAD pays only when the shooter is charged, and CHERRY also marks the
   * cherry as collected.
   */
  UnitEventListener diggerUnitEventListener = new UnitEventListener() {
    @Override
    public void unitEvent(Unit unit, UnitEvent event) {

      if (event.is(EmeraldCollectedEvent.class)) {
        EmeraldCollectedEvent emeraldEvent = event.cast(EmeraldCollectedEvent.class);
        addPoints(modelSettings.playerPointsEmerald, PointsEvent.Type.EMERALD,
            emeraldEvent.emeraldUnit);

        int combo = unit.get(EmeraldCollector.class).combo;
        if (combo % COMBO_8_SIZE == 0) {
          addPoints(modelSettings.playerPointsEmeraldCombo8, PointsEvent.Type.EMERALD_COMBO_8,
              emeraldEvent.emeraldUnit);
          fireEvent(WorldApi.EVENT_COMBO_GAINED);
        }
      }

      if (event.is(GoldCollectedEvent.class)) {
        GoldCollectedEvent emeraldEvent = event.cast(GoldCollectedEvent.class);
        addPoints(modelSettings.playerPointsGold, PointsEvent.Type.GOLD, emeraldEvent.goldUnit);
      }

      if (event.is(PowerUpCollectedEvent.class)) {
        PowerUpCollectedEvent powerUpEvent = event.cast(PowerUpCollectedEvent.class);

        int points = 0;

        switch (powerUpEvent.powerUp.info.powerUpType) {
          case BOOST:
            points = modelSettings.playerPointsBoost;
            break;
          case LIFE:
            points = modelSettings.playerPointsLife;
            break;
          case IMMATERIALITY:
            points = modelSettings.playerPointsImmateriality;
            break;
          case RELOAD:
            Shooter shooter = unit.getComponent(Shooter.class);
            if (shooter.charged) {
              points = modelSettings.playerPointsCharge;
            } else {
              points = 0;
            }
            break;
          case CHERRY:
            points = modelSettings.playerPointsCherry;
            world.diggerCollectedCherry = true;
            break;
        }

        if (points != 0) {
          addPoints(points, PointsEvent.Type.POWER_UP, powerUpEvent.unit);
        }
      }
    }
  };

  WorldPathFinder pathFinder = new WorldPathFinder();

  /**
   * Adds one monster at the spawn cell, but only while the digger exists. After each spawn it
   * schedules either the next monster or, once mobCountTotal monsters have been generated, the
   * cherry if it has not been collected yet.
   */
  Callable.CP<MobType> addMobCallable = new Callable.CP<MobType>() {
    @Override
    public void call(MobType mobType) {
      spawnMob(mobType);
    }

    public void spawnMob(MobType mobType) {
      if (diggerUnit != null) {
        Unit unit =
            addUnit(mobType.id, world.getCell(monsterSpawnPos.x, monsterSpawnPos.y));

        if (diggerDebugSettings.mobGenerateAngry) {
          unit.scheduleMessage(MutateToHobbinMessage.class, 2);
        }

        ++world.mobCountGenerated;
        // Exact equality: the cherry is scheduled only at the moment the generated count reaches
        // the total. Because angry kills lower the count, the total can be reached again later and
        // schedule another cherry.
        if (world.mobCountGenerated == world.info.mobCountTotal) {
          if (!world.diggerCollectedCherry) {
            // generate cherry
            cherryCreateTask = unitManager.scheduleAfter(helper.cherryCreateRunnable,
                getFormulaValue(modelSettings.worldCherryRespawnDelayFormula));
          }
        } else {
          unitManager.scheduleAfter(helper.monsterCreateRunnable,
              getFormulaValue(modelSettings.mobRespawnDelayFormula));
        }
      }
    }
  };

  /** two message lists for two colliding units re-initialized on message collection */
  List<UnitMessage> messagesA = new ArrayList<UnitMessage>(2);
  List<UnitMessage> messagesB = new ArrayList<UnitMessage>(2);
  /**
   * Checks a unit against walls and then against nearby units. If a message removes the unit, the
   * check stops, which it detects by a change in the unit's ref. The rectangle and cell array are
   * reused between calls.
   */
  Callable.CP<Unit> collisionCheckCallable = new Callable.CP<Unit>() {
    Rectangle rectangle = new Rectangle();
    Cell[] adjacentCells = new Cell[Dir.length() + 1];

    @Override
    public void call(Unit unit) {
      checkCollision(unit);
    }

    public void checkCollision(Unit unit) {
      assert unit.managed();

      int ref = unit.getRef();

      Bounds bounds = unit.get(Bounds.class);
      // Ephemeral units skip collisions with the walls, but are still checked against other units
      // below.
      if (!bounds.ephemeral) {
        if (unit.containsHandler(WorldCollisionMessage.class)) {
          fillAdjacentCells(bounds.cell);
          for (Cell cell : adjacentCells) {
            if (cell != null) {
              if (!cell.isEmpty()) {
                if (GdxHelper.hasUnion(cell.contentRect, bounds.getRect(rectangle))) {
                  // collision happened
                  WorldCollisionMessage message =
                      unit.createMessage(WorldCollisionMessage.class);
                  message.bounds = bounds;
                  unit.sendMessage(message);

                  // A changed ref means the unit was removed during the send, so the remaining
                  // cells must not be checked with stale bounds.
                  if (ref != unit.getRef()) {
                    // sending world collision message removed this unit
                    return;
                  }
                }
              }
            }
          }
        }
      }

      // collisionUnits is a shared buffer. It must be empty on entry, as getCollisionCheckList
      // asserts, and it is cleared on every exit path so the next check starts empty.
      getCollisionCheckList(unit, bounds, collisionUnits);
      if (!collisionUnits.isEmpty()) {
        // check and register collisions
        for (int i = collisionUnits.size() - 1; i >= 0; i--) {
          Unit unit2 = collisionUnits.get(i);
          Bounds bounds2 = unit2.get(Bounds.class);

          if (bounds.intersects(bounds2)) {
            registerCollision(unit, bounds, unit.getComponent(Move.class), unit2, bounds2,
                unit2.getComponent(Move.class), collisionRigid);

            if (ref != unit.getRef()) {
              // registerCollision removed the unit
              collisionUnits.clear();
              return;
            }
          }
        }

        collisionUnits.clear();
      }

    }

    /**
     * fills {@link #adjacentCells} with unit's cell followed by its sibling cells
     */
    private void fillAdjacentCells(Cell cell) {
      // Sibling slots are null where the cell lies on the world border; the loop above skips those
      // slots.
      adjacentCells[0] = cell;
      for (int i = 0; i < Dir.length(); i++) {
        adjacentCells[i + 1] = cell.findSiblingCell(Dir.valueOf(i));
      }
    }

  };

  /**
   * Reused by collisionCheckCallable for candidate units, so no list is created per check.
   */
  ArrayList<Unit> collisionUnits = new ArrayList<Unit>(8);

  /**
   * Shared out-parameter that registerCollision resets and the collision handlers may set.
   */
  Holder<Boolean> collisionRigid = new DefaultHolder<Boolean>(false);

  /**
   * Registers the unit initializer and listeners with the shared unit manager. The helper gets a
   * back-reference to this object and the pool manager.
   */
  @Override
  public void init() {
    super.init();

    helper = new WorldApiHelper();
    helper.api = this;
    helper.poolManager = poolManager;

    unitManager = unitApi.getUnitManager();
    unitManager.initializers().add(unitInitializer);

    unitManager.addComponentListener(unitComponentListener);
    unitManager.listeners().add(unitManagerListener);

    modelSettings = rootInfo.modelSettings;
  }

  /**
   * Removes exactly what init registered, so the shared unit manager no longer calls into this
   * object.
   */
  @Override
  public void destroy() {
    unitManager.initializers().remove(unitInitializer);
    unitManager.removeComponentListener(unitComponentListener);
    unitManager.listeners().remove(unitManagerListener);

    super.destroy();
  }

  /**
   * Looks up a value cached by loadWorld under the formula's text. A formula that was never cached
   * has no entry, and unboxing that missing value throws.
   */
  private float getFormulaValue(String formula) {
    Float value = formulaValueMap.get(formula);
    return value;
  }

  /**
   * Requires a live digger and a positive amount. The PointsEvent is fired on the digger, and the
   * same amount is added to both the world's score and the player's score.
   */
  protected void addPoints(int pointsTaken, PointsEvent.Type pointsType, Unit bonusUnit) {
    assert diggerUnit != null;
    assert pointsTaken > 0;
    assert pointsType != null;

    // send notification event to digger unit
    PointsEvent pointsEvent = diggerUnit.createEvent(PointsEvent.class);
    pointsEvent.points = pointsTaken;
    pointsEvent.unit = bonusUnit;
    pointsEvent.type = pointsType;
    diggerUnit.fireEvent(pointsEvent);

    // increase current world's score
    world.score += pointsTaken;

    // increase player score
    playerApi.addScore(pointsTaken);
  }

  /**
   * Ends the world as won (with a completion) or lost (with null). Progress is saved first, while
   * the digger's counters are still readable. Pending tasks are cleared so that no spawns or
   * rebirths fire afterwards, and then only cleanup tasks are scheduled. The level API receives
   * the completion together with the stars computed in saveLevelProgress.
   */
  private void completeWorld(Level.Completion completion) {
    assert world.completion == null;
    assert !world.failed;

    if (LOG.isInfoEnabled()) {
      LOG.info("Complete world: " + (completion == null ? "lose" : completion));
    }

    saveLevelProgress(completion != null);

    if (completion != null) {
      world.completion = completion;

    } else {
      world.failed = true;
    }

    unitManager.clearTasks();

    fireEvent(WorldApi.EVENT_WORLD_COMPLETED);

    // remove bullets immediately
    unitManager.scheduleAfter(helper.bulletsDestroyRunnable, 0);

    // monsters are removed immediately unless level failed
    unitManager.scheduleAfter(helper.monstersDestroyRunnable,
        !world.failed ? 0 : modelSettings.worldMonstersDestroyDelay);

    // falling bags are removed immediately unless level failed
    unitManager.scheduleAfter(helper.fallingBagsDestroyRunnable,
        world.failed ? modelSettings.worldPowerUpsDestroyDelayTime : 0);

    // power ups are removed after some delay
    unitManager.scheduleAfter(helper.powerUpsDestroyRunnable,
        modelSettings.worldPowerUpsDestroyDelayTime);

    world.completion = completion;
    levelApi.completeLevel(world.level, completion, world.stars);
  }

  /**
   * stores collected emeralds, coins and play mode progress of the current level
   * 
   * @param completed
   */
  private void saveLevelProgress(boolean completed) {
    // remember how many emeralds digger collected per level
    if (diggerUnit != null) {
      world.emeraldCollectedCount += diggerUnit.get(EmeraldCollector.class).count;
    }

    world.coins = (int) evaluateFormula(modelSettings.levelCoinsFormula);

    // add coins
    playerApi.addCoins(world.coins);

    // update stars or completed worlds depending on current level's completion status
    PlayMode playMode = levelApi.getPlayMode();

    switch (playMode) {
      case SURVIVAL:
        // location
        world.level.location.survivalScore = playerApi.getPlayer().score.getValue();
        world.level.location.survivalLives = playerApi.getPlayer().lives.getValue();

        world.level.location.survivalBestScore =
            Math.max(world.level.location.survivalBestScore, world.level.location.survivalScore);

        if (completed) {
          world.level.location.survivalBestRun =
              Math.max(world.level.location.survivalBestRun, world.level.location.survivalLevel + 1);
        }
        break;

      case ARCADE:
        // arcade
        world.level.bestScore = Math.max(world.level.bestScore, world.score);

        // Stars are capped at levelStarsMax. The level keeps the highest star count it has ever
        // reached.
        if (completed) {
          world.stars = Math.min(modelSettings.levelStarsMax,
              (int) evaluateFormula(modelSettings.levelStarsFormula));
          world.level.completedStars = Math.max(world.stars, world.level.completedStars);
        }
        break;
    }
  }

  /**
   * The formula sees three parameters: D, the level index; score, the current world score; and
   * maxScore, the world maximum. All three are read from world, which must already be loaded.
   */
  protected float evaluateFormula(String formula) {
    return evaluate(formula, PARAM_DIFFICULTY, String.valueOf(world.level.index),
        PARAM_WORLD_SCORE, String.valueOf(world.score),
        PARAM_WORLD_MAX_SCORE, String.valueOf(world.maxScore));
  }

  @Override
  public boolean isWorldLoaded() {
    return worldLoaded;
  }

  /**
   * Builds the world from its info and sets lives and score for the play mode. It then caches the
   * formula values, adds a unit for each cell's initial content, creates the digger and sets up
   * the power ups. The world must not already be loaded. Units need world.level and the formula
   * cache, so those are set before any unit is added.
   */
  @Override
  public World loadWorld(int levelIndex) {

    assert world == null;

    if (LOG.isInfoEnabled()) {
      LOG.info("Load world: %d", levelIndex);
    }

    // init lives
    switch (levelApi.getPlayMode()) {
      // In survival mode, score and lives continue from the location's saved values. In arcade
      // mode, lives are the upgrade bonus plus playerLives, and the score starts at 0.
      case SURVIVAL:
        playerApi.getPlayer().score.setValue(levelApi.getLocation().survivalScore);
        playerApi.getPlayer().lives.setValue(levelApi.getLocation().survivalLives);
        break;

      case ARCADE:
        int livesUpgradeValue = upgradeApi.getLivesUpgradeValue();
        playerApi.getPlayer().lives.setValue(livesUpgradeValue + modelSettings.playerLives);
        playerApi.getPlayer().score.setValue(0);
        break;
    }

    // create world for this run
    WorldInfo worldInfo = worldsInfo.worlds.get(levelIndex);
    world = worldFactory.createBean(worldInfo);
    world.playMode = PlayMode.ARCADE;
    world.level = levelApi.getLevel(levelIndex);
    initCells(world);

    // initial world values
    world.initialSurvivalScore = levelApi.getLocation().survivalScore;
    world.initialSurvivalBestrun = levelApi.getLocation().survivalBestRun;
    world.initialArcadeBestScore = world.level.bestScore;
    world.initialCompletedStars = world.level.completedStars;

    // update cached formula values for current world run
    formulaValueMap.clear();
    // Reflection finds every field whose name ends in Formula and evaluates it once for this
    // world. At this point world.score and world.maxScore still hold the values the new world was
    // created with, because maxScore is computed further down.
    for (Field field : modelSettings.getClass().getDeclaredFields()) {
      if (field.getName().endsWith(FORMULA_FIELD_SUFFIX)) {
        try {
          String formula = (String) field.get(modelSettings);
          float value = evaluateFormula(formula);
          formulaValueMap.put(formula, value);
        } catch (Exception e) {
          LangHelper.handleRuntime(e);
        }
      }
    }

    // add content units
    for (int cellIndex = world.length - 1; cellIndex >= 0; cellIndex--) {
      // Each initial content value is lowercased to form the unit id. Every kind whose lowercase
      // name starts with bag becomes the single bag unit, and its gold flag and power-up type are
      // copied onto the Bag component.
      Cell cell = world.cells[cellIndex];
      if (cell.initialContent != null) {
        String id = cell.initialContent.toString().toLowerCase();
        if (id.startsWith("bag")) {
          id = "bag";
        }

        Unit unit = addUnit(id, cell);
        Bag bag = unit.getComponent(Bag.class);
        if (bag != null) {
          bag.gold = cell.initialContent.gold;
          bag.powerUpType = cell.initialContent.powerUpType;
        }
      }
    }

    // make sure all units are initialized
    for (Unit unit : unitManager.units()) {
      // Units with Bounds that have no cell yet are registered now, so every unit is in a cell
      // list before play starts.
      if (unit.containsComponent(Bounds.class)) {
        Bounds bounds = unit.get(Bounds.class);
        if (bounds.cell == null) {
          initBounds(unit, bounds);
        }
      }
    }

    world.mobCountDestroyed = 0;
    world.mobStartSpawnDelay = evaluateFormula(modelSettings.mobStartSpawnDelayFormula);
    world.mobRespawnDelay = evaluateFormula(modelSettings.mobRespawnDelayFormula);

    // Bag and emerald totals are counted from the units actually created.
    world.bagCount = unitManager.getUnits(Bag.class).size();
    world.emeraldCount = unitManager.getUnits(Emerald.class).size();
    world.emeraldCollectedCount = 0;

    world.maxScore = calculateMaxScore(world);

    // create digger unit
    createDigger();

    // distribute power ups
    int totalGoldBags = 0;
    for (Unit bagUnit : unitManager.getUnits(Bag.class)) {
      if (bagUnit.get(Bag.class).gold) {
        totalGoldBags++;
      }
    }
    powerUpApi.setupPowerUps(totalGoldBags);

    // add bullet
    powerUpApi.setupBullet();

    // preload all textures for current world
    helper.preloadWorld(world);

    // world starts unpaused
    if (paused) {
      // A world always starts unpaused, so a pause left over from before is undone first.
      togglePaused();
    }

    worldLoaded = true;
    fireEvent(WorldApi.EVENT_WORLD_LOADED);
    context.addEventConsumer(helper.contextConsumer);

    return world;
  }

  /**
   * Decides when the next monster appears. Nothing is spawned when generation is disabled, the
   * sequence is empty, the world is complete or the digger is dead. While the digger is angry, the
   * spawn is postponed until the anger should end. Inside the respawn delay, it is rescheduled for
   * the moment the delay ends. Otherwise a monster spawns only while both the total count and the
   * on-screen count are below their limits.
   */
  void scheduleMobCreation() {
    if (!diggerDebugSettings.mobGenerateDisabled) {
      if (!LangHelper.isEmpty(world.mobSequence)) {
        if (world.completion == null) {
          if (diggerUnit != null) {
            Digger digger = diggerUnit.get(Digger.class);
            if (digger.angry) {

              // create after angry possible end
              float monsterCreateTime = digger.angryChangeTime + digger.angerDuration;
              // If the anger should already have ended but the digger is still angry, the spawn is
              // retried one second from now: at time 50, with anger changed at 40 and lasting 8,
              // the spawn is moved to 51.
              if (monsterCreateTime <= unitManager.getTime()) {
                // +1 second just in case it is still angry
                monsterCreateTime = unitManager.getTime() + 1;
              }

              unitManager.schedule(helper.monsterCreateRunnable, monsterCreateTime);

            } else {

              // A last spawn time of 0 means no spawn since the digger was created, so the respawn
              // delay does not apply to the first monster.
              if (world.mobGenerateLastTime > 0
                  && world.mobGenerateLastTime + world.mobRespawnDelay > unitManager.getTime()) {

                // respawn
                unitManager.schedule(helper.monsterCreateRunnable,
                    world.mobGenerateLastTime + world.mobRespawnDelay);

              } else {

                if (world.mobCountGenerated < world.info.mobCountTotal) {
                  if (unitManager.getUnits(Mob.class).size() < world.info.mobCountOnScreen) {
                    // create new mob
                    MobType mobType = world.mobSequence[world.mobSequenceCursor];

                    // prepare for next spawn
                    if (++world.mobSequenceCursor == world.mobSequence.length) {
                      // The sequence is cyclic: with a length of 3, the cursor goes 0, 1, 2, 0.
                      world.mobSequenceCursor = 0;
                    }

                    // remember last spawn time
                    world.mobGenerateLastTime = unitManager.getTime();

                    {
                      // send event before actual spawning
                      IncomingMobEvent event = unitManager.createEvent(IncomingMobEvent.class);
                      event.mobType = mobType;
                      event.cell = world.getCell(monsterSpawnPos.x, monsterSpawnPos.y);
                      event.delay = rootInfo.modelSettings.mobCreateDelay;
                      unitManager.fireEvent(event);
                    }

                    // The incoming-mob event is always fired first, so a positive mobCreateDelay
                    // gives that much warning before the monster appears.
                    if (rootInfo.modelSettings.mobCreateDelay > 0) {
                      // defer mob creation by its delay
                      unitManager.scheduleAfter(addMobCallable, mobType,
                          rootInfo.modelSettings.mobCreateDelay);
                    } else {
                      // create instantly
                      addMobCallable.call(mobType);
                    }

                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Creates the digger at its spawn cell and starts the spawn cycle. No digger may exist when this
   * is called. Resetting the last spawn time makes the first monster wait only for
   * mobStartSpawnDelay.
   */
  void createDigger() {
    assert diggerUnit == null;
    assert world != null;
    assert unitManager.getUnits(Digger.class).size() == 0;

    // add digger
    diggerUnit = addUnit("digger", world.getCell(diggerSpawnPos.x,
        diggerSpawnPos.y));
    diggerUnit.addEventListener(diggerUnitEventListener);

    // schedule mobs to appear after some delay
    world.mobGenerateLastTime = 0;
    unitManager.scheduleAfter(helper.monsterCreateRunnable, world.mobStartSpawnDelay);
  }

  @Override
  public void initBounds(Unit unit, Bounds bounds) {
    // Registers the unit in the cell computed from its bounds. The previous cell is kept in
    // prevCell, and the unit must not already be in the new cell's list.
    assert unitManager.containsUnit(unit.getRef());
    assert unit.get(Bounds.class) == bounds;

    bounds.prevCell = bounds.cell;
    bounds.cell = DiggerUnitHelper.getCell(bounds, null, false);
    assert !bounds.cell.units.contains(unit);
    bounds.cell.units.add(unit);

    // Integer coordinates mean the unit sits exactly on a cell center: (3.0, 5.0) posts a
    // CellCenterMessage, while (3.5, 5.0) does not.
    if (unit.containsHandler(CellCenterMessage.class)) {
      // unit is placed exactly at the cell center
      if (bounds.x % 1 == 0 && bounds.y % 1 == 0) {
        unit.postMessage(CellCenterMessage.class).cell = bounds.cell;
      }
    }

    if (!bounds.ephemeral) {
      // The first collision check runs as a scheduled task rather than inline, so it happens after
      // the unit has finished being added.
      unit.scheduleAfter(collisionCheckCallable, 0);
    }
  }

  /**
   * Prepares the loaded cell grid. It sets the cell count, indices and coordinates, makes edges
   * symmetric between neighbours, closes the world border, records open siblings without
   * propagating, and computes each cell's rectangles.
   */
  private void initCells(World world) {
    assert world.width > 0;
    assert world.height > 0;

    //
    // determine number of cells
    //
    world.length = world.width * world.height;

    //
    // update all filled cells edges including border
    //
    for (int i = 0; i < world.length; i++) {
      Cell cell = world.cells[i];
      assert cell != null;
      // Filled cells get edges on every side, and the loop below copies each of these edges to the
      // neighbour's facing side.
      if (cell.isFilled()) {
        cell.setEdges(true);
      }
    }

    //
    // add world reference and update all cells references
    //
    for (int i = 0; i < world.length; i++) {
      Cell cell = world.cells[i];
      cell.world = world;
      assert cell != null;
      assert cell.units.isEmpty();

      cell.index = i;
      cell.x = world.xIndexOf(i);
      cell.y = world.yIndexOf(i);

      //
      // correct edges
      //
      for (Dir dir : Dir.values()) {
        // An edge is mirrored onto the neighbour, so an edge on a cell's right side also appears
        // on the left side of the cell to its right.
        if (cell.isEdgeAt(dir)) {
          Cell sibling = world.findSiblingCell(i, dir);
          if (sibling != null) {
            sibling.setEdge(dir.inverse(), true);
          }
        }
        if (cell.isBorderCell(dir)) {
          // world border
          cell.setEdge(dir, true);
        }

        updateOpenSiblings(cell, false);
      }
      // Filled cells are given all edges again after the border and sibling updates.
      if (cell.isFilled()) {
        cell.setEdges(true);
      }

      cell.getRect(cell.rect);
      cell.getContentRect(cell.contentRect);
    }
  }

  @Override
  public void destroyWorld() {
    assert world != null;

    if (LOG.isInfoEnabled()) {
      LOG.info("Destory world");
    }

    // was paused
    if (paused) {
      togglePaused();
    }
    diggerUnit = null;
    unitManager.units().removeAll();
    unitManager.clearTasks();
    world = null;
    worldLoaded = false;
    fireEvent(WorldApi.EVENT_WORLD_DESTROYED);
    context.removeEventConsumer(helper.contextConsumer);
  }

  private <T extends WorldComponent> T getOrAddComponent(Class<T> componentType, Unit unit) {
    return unit.getOrCreate(componentType);
  }

  /**
   * updates units of the world unless paused
   * 
   * @param delta
   */
  @Override
  public void updateWorld(float delta) {
    // Units are updated only while the game is not paused. The state and consistency checks run
    // only when assertions are enabled.
    assert world != null;

    if (!paused) {

      unitManager.update(delta);

      assert world.assertState();

      // check if unitManager contains dependent units and they are consistent
      assert checkConsistency();
    }
  }

  /**
   * Each unit with Bounds must be listed in its own cell, and that cell must match the one the
   * world finds for the unit. The method always returns true, so that it can be used inside an
   * assert.
   */
  private boolean checkConsistency() {
    for (Unit unit : unitManager.units()) {

      Bounds bounds = unit.getComponent(Bounds.class);
      if (bounds != null) {
        assert bounds.cell.units.contains(unit);
        assert world.findCell(unit) == bounds.cell;
      }
    }
    return true;
  }

  @Override
  public World getWorld() {
    // Stays null until loadWorld completes, even though the world field is set earlier inside
    // loadWorld.
    return worldLoaded ? world : null;
  }

  @Override
  public UnitManager getUnitManager() {
    return unitManager;
  }

  @Override
  public Unit getDiggerUnit() {
    return diggerUnit;
  }

  @Override
  public void addWorldUpdateListener(WorldUpdateListener listener) {
    assert !worldUpdateListeners.contains(listener);

    worldUpdateListeners.add(listener);
  }

  @Override
  public void removeWorldUpdateListener(WorldUpdateListener listener) {
    assert worldUpdateListeners.contains(listener);

    worldUpdateListeners.remove(listener);
  }

  @Override
  public void destroyCellEdge(Cell cell, Dir dir) {
    // Removes the wall between a cell and its neighbour in direction dir, on both sides. Both
    // cells' open siblings are updated and listeners are told about each side. Nothing changes
    // when there is no neighbour, for example on the world border.
    assert cell.isEdgeAt(dir);
    Cell siblingCell = cell.world.findSiblingCell(cell, dir);
    if (siblingCell != null) {

      // destroy the edge
      cell.setEdge(dir, false);
      Dir inverse = dir.inverse();
      // update sibling as well
      assert siblingCell.isEdgeAt(inverse);
      siblingCell.setEdge(inverse, false);

      // update furcation proper flags
      // cell
      updateOpenSiblings(cell, true);

      // cell sibling
      updateOpenSiblings(siblingCell, true);

      // notify listeners
      notifyEdgeDestroyed(cell, dir);
      notifyEdgeDestroyed(siblingCell, dir.inverse());
    }
  }

  private void notifyEdgeDestroyed(Cell cell, Dir dir) {
    for (int i = 0, size = worldUpdateListeners.size(); i < size; i++) {
      WorldUpdateListener listener = worldUpdateListeners.get(i);
      listener.cellEdgeDestroyed(cell, dir);
    }
  }

  private void notifyCellExcavated(Cell cell, Dir dir) {
    for (int i = 0, size = worldUpdateListeners.size(); i < size; i++) {
      WorldUpdateListener listener = worldUpdateListeners.get(i);
      listener.cellExcavated(cell, dir);
    }
  }

  private void notifyCellEmptied(Cell cell) {
    for (int i = 0, size = worldUpdateListeners.size(); i < size; i++) {
      WorldUpdateListener listener = worldUpdateListeners.get(i);
      listener.cellEmptied(cell);
    }
  }

  /**
   * Digs the cell from the given direction by the given amount
   * 
   * @param cell
   * @param dir
   * @param value
   */
  @Override
  public void excavateCell(Cell cell, Dir dir, float value) {
    // Digs into a non-empty cell from side dir up to depth value, a fraction of the cell. An
    // excavation is never made shallower.
    assert !cell.isEmpty();
    assert cell.isValidExcavation(value);
    assert cell.excavation[dir.index] <= value;

    // let standing bags on top check whether they fall
    if (cell.isFilled()) {
      if (cell.y > 0) {
        Cell topCell = cell.world.getCell(cell.x, cell.y - 1);
        if (!topCell.units.isEmpty()) {
          for (int j = topCell.units.size() - 1; j >= 0; j--) {
            Unit unit = topCell.units.get(j);
            if (DiggerUnitHelper.isBag(unit)) {
              Bag bag = unit.get(Bag.class);
              if (!bag.falling && unit.get(Move.class).dir == null) {
                // this bag is standing still -> send cell center message
                CellCenterMessage unfallMessage = unit.createMessage(CellCenterMessage.class);
                unfallMessage.cell = topCell;
                unit.postMessage(unfallMessage);
              }
            }
          }
        }
      }
    }

    // excavation may override edge
    if (cell.isEdgeAt(dir)) {
      // Any edge on the digging side is removed before the new depth is stored.
      destroyCellEdge(cell, dir);
    }

    // set excavation value for this dir
    cell.excavation[dir.index] = value;

    // reset empty flag
    if (cell.empty != null) {
      // null clears the cached empty state, so emptiness is worked out again from the new
      // excavation values.
      cell.empty = null;
    }

    // update content rect
    cell.getContentRect(cell.contentRect);

    // excavation may push out edge
    if (value < 0.5f) {
      // This second check handles an edge still present on the digging side after the content
      // rectangle was updated. It applies only to shallow digs below half a cell.
      if (cell.isEdgeAt(dir)) {
        destroyCellEdge(cell, dir);
      }
    }

    // if already dug from inverse dir then hole it
    if (cell.getExcavation(dir.inverse()) + value >= 1) {
      // Digging from opposite sides joins up once the depths add to at least a whole cell: 0.6
      // from the left plus 0.4 from the right gives 1.0, so the cell is cleared and the wall on
      // the opposite side is removed.
      clearCell(cell, dir.inverse());

    } else {
      // notify excavation listeners
      notifyCellExcavated(cell, dir);
    }
  }

  /**
   * empties cell
   * 
   * @param cell
   */
  @Override
  public void emptyCell(Cell cell) {
    // Clears the cell without removing any edge.
    clearCell(cell, null);
  }

  /**
   * Excavates the cell of the digger and its secondary cell according to digger bounds
   * 
   * @param diggerBounds
   */
  @Override
  public void excavateCells(Bounds diggerBounds) {
    // The digger can overlap two cells, so the secondary cell is excavated as well unless it is
    // the same as the primary cell.
    Cell primaryCell = diggerBounds.cell;
    excavateCellsByBounds(primaryCell, diggerBounds);

    // excavate secondary cell for digger according to digger bounds if any
    Cell secondaryCell = DiggerUnitHelper.getSecondaryCell(diggerBounds);
    if (secondaryCell != null) {
      if (primaryCell != secondaryCell) {
        excavateCellsByBounds(secondaryCell, diggerBounds);
      }
    }
  }

  private void excavateCellsByBounds(Cell cell, Bounds diggerBounds) {
    if (cell.isEmpty()) {
      return;
    }

    // A digger centered on only one axis digs only along the other axis. Centered on both axes, it
    // digs in every direction.
    boolean diggerCenteredVert = diggerBounds.isCenteredByY();
    boolean diggerCenteredHorz = diggerBounds.isCenteredByX();
    if (diggerCenteredVert && diggerCenteredHorz) {
      // centered on both axes: dig in all directions
      diggerCenteredVert = diggerCenteredHorz = false;
    }

    Dir[] dirs = Dir.values();
    for (int i = 0; i < dirs.length; i++) {
      Dir dir = dirs[i];

      if (diggerCenteredVert && dir.isVert()) {
        continue;
      }

      if (diggerCenteredHorz && dir.isHorz()) {
        continue;
      }

      // An earlier excavation in this loop may already have emptied the cell, so the loop stops
      // there.
      if (cell.isEmpty()) {
        break;
      }

      // The depth is the distance from the digger's edge in dir to the cell's opposite edge. Only
      // valid depths are applied, and they are applied to the side the digger enters from.
      float value = cell.getEdgePosition(dir.inverse()) - diggerBounds.getEdgePosition(dir);
      if (value < 0) {
        value *= -1;
      }
      if (cell.isValidExcavation(value)) {

        excavateCell(cell, dir.inverse(), value);
      }
    }
  }

  /**
   * Resets all excavation depths and marks the cell empty. The cell must not be empty beforehand.
   * When the cell was dug through from the side closeEdgeDir, the edge on that side is removed so
   * the passage connects.
   */
  private void clearCell(Cell cell, Dir closeEdgeDir) {
    assert !cell.isEmpty();

    Arrays.fill(cell.excavation, 0);
    cell.empty = true;
    cell.getContentRect(cell.contentRect);

    // notify listeners
    notifyCellEmptied(cell);

    // reestablish connection with cell destroyed from side
    if (closeEdgeDir != null && cell.isEdgeAt(closeEdgeDir)) {
      destroyCellEdge(cell, closeEdgeDir);
    }

    // mark open sibling cells
    updateOpenSiblings(cell, true);
  }

  /**
   * Only empty cells record open siblings. A sibling counts as open when it is empty and no edge
   * lies between the two cells. Entries are only ever added, never cleared.
   */
  private void updateOpenSiblings(Cell cell, boolean propagate) {
    if (cell.isEmpty()) {
      for (int i = Dir.length() - 1; i >= 0; i--) {
        Dir dir = Dir.valueOf(i);
        Cell sibling = cell.findSiblingCell(dir);
        if (sibling != null) {
          if (sibling.isEmpty() && !cell.isEdgeAt(dir)) {
            if (cell.openSiblings[i] == null) {
              // A cell is a furcation when at most one direction is not yet open. When propagate
              // is set, the sibling is updated once with propagation off, so the recursion is
              // never more than one level deep.
              cell.openSiblings[i] = sibling;

              // classify as furcation
              cell.furcation = LangHelper.countNulls(cell.openSiblings) <= 1;

              // propagate this change to the sibling cell too
              if (propagate) {
                updateOpenSiblings(sibling, false);
              }
            }
          }
        }
      }
    }
  }

  /**
   * writes world state in pretty print format
   */
  public void writeWorldState(Writer out) throws IOException {
    out.write(world.prettyPrint());
  }

  @Override
  public boolean findPath(Cell start, Cell goal, Cell closedCell, boolean canDig,
      List<Cell> out) {
    // Delegates to the path finder, which writes the found cells into out.
    return pathFinder.findPath(start, goal, closedCell, canDig, out);
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public void togglePaused() {
    // Pausing also posts a stop to the digger so that it does not keep moving once play resumes;
    // unpausing sends nothing.
    paused = !paused;

    // notify listeners
    fireEvent(EVENT_PAUSE_TOGGLED);

    if (paused) {
      // if there is digger unit then stop it
      Unit diggerUnit = getDiggerUnit();
      if (diggerUnit != null) {
        diggerUnit.postMessage(StopMessage.class);
      }
    }
  }

  @Override
  public void getCollisionCheckList(Unit unit, Bounds bounds, List<Unit> out) {
    //
    // for each of nine cells get list of nearest units
    //
    assert out.isEmpty();

    // in units
    for (int j = 0, inUnitsCount = bounds.cell.units.size(); j < inUnitsCount; j++) {
      Unit otherUnit = bounds.cell.units.get(j);
      if (unit == otherUnit) {
        continue;
      }

      out.add(otherUnit);
    }

    // around units
    for (Quadrant quadrant : Quadrant.values()) {
      Cell siblingCell = bounds.cell.findSiblingCell(quadrant);
      if (siblingCell != null) {
        if (!siblingCell.units.isEmpty()) {
          out.addAll(siblingCell.units);
        }
      }
    }
  }

  @Override
  public void registerCollision(Unit unitA, Bounds boundsA, Move moveA, Unit unitB,
      Bounds boundsB, Move moveB, Holder<Boolean> collisionRigid) {
    assert unitA.managed();
    assert unitB.managed();

    // reset param
    collisionRigid.setValue(false);

    // setDenyMessages always returns true, so these asserts attach and detach the listener only
    // when assertions are enabled.
    assert setDenyMessages(unitA, true);
    assert setDenyMessages(unitB, true);

    // notify both units (first loop)
    sendUnitCollisionMessage(unitA, boundsA, moveA, messagesA, unitB, boundsB, moveB,
        messagesB, collisionRigid);
    sendUnitCollisionMessage(unitB, boundsB, moveB, messagesB, unitA, boundsA, moveA,
        messagesA, collisionRigid);

    assert setDenyMessages(unitA, false);
    assert setDenyMessages(unitB, false);

    assert unitA.managed();
    assert unitB.managed();

    // send queued messages (second loop)
    int refA = unitA.getRef();
    // Refs are captured after the first phase so that the second phase stops sending to a unit
    // that one of its own queued messages has removed.
    int refB = unitB.getRef();

    if (!messagesA.isEmpty()) {
      for (int i = 0; refA == unitA.getRef() && i < messagesA.size(); i++) {
        UnitMessage message = messagesA.get(i);
        unitA.sendMessage(message);
      }
      messagesA.clear();
    }

    if (!messagesB.isEmpty()) {
      for (int j = 0; refB == unitB.getRef() && j < messagesB.size(); j++) {
        UnitMessage message = messagesB.get(j);
        unitB.sendMessage(message);
      }
      messagesB.clear();
    }
  }

  /**
   * Sends the collision only to units that have a handler for it. Each message holds the unit's
   * own queue and the other unit's queue, so handlers can queue follow-ups for either side. The
   * return value reports whether a message was sent.
   */
  private boolean sendUnitCollisionMessage(Unit unitA, Bounds boundsA, Move moveA,
      List<UnitMessage> messagesA, Unit unitB, Bounds boundsB, Move moveB,
      List<UnitMessage> messagesB,
      Holder<Boolean> collisionRigid) {
    boolean m = false;
    if (unitA.containsHandler(UnitCollisionMessage.class)) {
      // send collision message
      UnitCollisionMessage unitCollisionMessage =
          unitA.createMessage(UnitCollisionMessage.class);
      unitCollisionMessage.bounds = boundsA;
      unitCollisionMessage.move = moveA;
      unitCollisionMessage.messages = messagesA;
      unitCollisionMessage.otherUnit = unitB;
      unitCollisionMessage.otherBounds = boundsB;
      unitCollisionMessage.otherMove = moveB;
      unitCollisionMessage.rigid = collisionRigid;
      unitCollisionMessage.otherMessages = messagesB;

      unitA.sendMessage(unitCollisionMessage);

      m = true;
    }

    return m;
  }

  /**
   * Always returns true, so that it can be called inside an assert statement.
   */
  private boolean setDenyMessages(Unit unit, boolean yes) {
    if (yes) {
      unit.addMessageListener(DENY_MESSAGES_LISTENER);
    } else {
      unit.removeMessageListener(DENY_MESSAGES_LISTENER);
    }
    return true;
  }

  @Override
  public int getWorldCount() {
    return worldsInfo.worlds.size();
  }

  @Override
  public String getWorldCode() {
    // Format is the play mode's code, a space, the 1-based location number, a dash, and the
    // 1-based level number: location index 0 and arcade level index 4 give the code followed by "
    // 1-5".
    StringBuilder sb = new StringBuilder();
    sb.append(levelApi.getPlayMode().code);
    sb.append(" ");
    sb.append(world.level.location.locationInfo.index + 1);
    sb.append("-");

    // append level or world index
    switch (levelApi.getPlayMode()) {
      case ARCADE:
        // append only index of level
        sb.append(world.level.index + 1);
        break;

      case SURVIVAL:
        // append only index of survival level
        sb.append(world.level.location.survivalLevel + 1);
        break;
    }

    return sb.toString();
  }

  @Override
  public int getWorldMaxScore(int levelIndex) {
    WorldInfo worldInfo = worldsInfo.worlds.get(levelIndex);
    // A new World is built from the info for this calculation only; the loaded world is left
    // unchanged.
    World world = worldFactory.createBean(worldInfo);
    return calculateMaxScore(world);
  }

  protected int calculateMaxScore(World testWorld) {
    // Upper bound on the score. It counts the cherry, plus eating mobCountOnScreen monsters in a
    // row at doubling value: with 3 on screen that is (2^3 - 1) = 7 times the cherry kill points,
    // or 1 + 2 + 4. It adds every monster killed at normal points, each scoring initial content,
    // and the emerald combos found by the combo calculator.
    int worldScore = 0;

    // evaluate max score
    // cherry and monsters on screen eaten consequently with doubling points
    worldScore += modelSettings.playerPointsCherry
        + (int) ((Math.pow(2, testWorld.info.mobCountOnScreen) - 1)
            * modelSettings.playerPointsMobKillCherry);

    // monsters
    worldScore += testWorld.info.mobCountTotal * modelSettings.playerPointsMobKill;

    // digger units
    for (int i = testWorld.length - 1; i >= 0; i--) {
      if (testWorld.cells[i].initialContent == null) {
        continue;
      }
      switch (testWorld.cells[i].initialContent) {
        case BAG_BOOST:
          worldScore += modelSettings.playerPointsBoost;
          break;
        case BAG_CHARGE:
          worldScore += modelSettings.playerPointsCharge;
          break;
        case BAG_GOLD:
          worldScore += modelSettings.playerPointsGold;
          break;
        case BAG_IMMATERIALITY:
          worldScore += modelSettings.playerPointsImmateriality;
          break;
        case BAG_LIFE:
          worldScore += modelSettings.playerPointsLife;
          break;
        case EMERALD:
          worldScore += modelSettings.playerPointsEmerald;
          break;
      }
    }

    // combos
    worldScore += emeraldComboCalculator.calculate(testWorld) * modelSettings.playerPointsEmeraldCombo8;

    return worldScore;
  }

  void applyBulletSlot() {
    assert world != null;
    assert diggerUnit != null;

    // The slot's bullet info is copied into the current digger's Shooter. This is done at game
    // start and again after every rebirth.
    Unit diggerUnit = getDiggerUnit();

    BulletSlot bulletSlot = powerUpApi.getBulletSlot();

    Shooter shooter = diggerUnit.get(Shooter.class);
    shooter.bulletInfo = bulletSlot.info;
  }

  /**
   * Turns randomly chosen gold bags into power-up bags, one for each slot that has info, until no
   * gold bags remain. Each converted bag fires a notification that its content changed.
   */
  void distributePowerUps() {
    // get all bags with gold
    List<Unit> goldBags = new ArrayList<Unit>();
    for (Unit bagUnit : unitManager.getUnits(Bag.class)) {
      if (bagUnit.get(Bag.class).gold) {
        goldBags.add(bagUnit);
      }
    }
    Collections.shuffle(goldBags);

    List<PowerUpSlot> slots = powerUpApi.getPowerUpSlots();
    for (PowerUpSlot slot : slots) {
      if (slot.info != null) {
        if (!goldBags.isEmpty()) {
          // turn random gold bags into power up bags
          Unit bagUnit = LangHelper.randomValue(goldBags, true);
          Bag bag = bagUnit.get(Bag.class);
          assert bag.gold;
          bag.gold = false;
          bag.powerUpType = slot.info.type;

          bagUnit.fireNotificationEvent(DN.BAG_CONTENT_CHANGED);
        }
      }
    }

  }

  @Override
  public boolean isDiggerOnSightLine(Unit unit) {
    // True only if the digger is in a cell straight ahead in the unit's facing direction, is
    // centered on the line between them, and every cell from the unit's own cell up to, but not
    // including, the digger's cell is empty.
    Unit diggerUnit = getDiggerUnit();
    if (diggerUnit != null) {
      Bounds diggerBounds = diggerUnit.get(Bounds.class);
      Bounds bounds = unit.get(Bounds.class);
      Dir dirToDigger = bounds.cell.getDirTo(diggerBounds.cell);
      Orientation orientation = unit.get(Orientation.class);
      if (dirToDigger != null) {
        if (dirToDigger == orientation.dir) {
          if (diggerBounds.isCentered(dirToDigger.isVert(), dirToDigger.isHorz())) {
            return isLineClear(bounds.cell, diggerBounds.cell, dirToDigger);
          }
        }
      }
    }
    return false;
  }

  private boolean isLineClear(Cell cell, Cell destCell, Dir dir) {
    // The walk starts at the unit's own cell and steps toward the destination; the destination
    // cell itself is never checked.
    for (; cell != destCell; cell = cell.findSiblingCell(dir)) {
      if (!cell.isEmpty()) {
        return false;
      }
    }

    return true;
  }

  @Override
  public Cell findDiggerClosestFurcationCell() {
    // Returns null when there is no digger. Otherwise it returns the digger's cell if that cell is
    // a furcation, or the first furcation cell found by a radial search.
    return diggerUnit != null ? findClosestFurcation(diggerUnit.get(Bounds.class).cell) : null;
  }

  private Cell findClosestFurcation(Cell fromCell) {
    if (!fromCell.furcation) {
      Cell.CellRadialIterable iterable = createRadialIterable(fromCell);
      Iterator<Cell> iterator = iterable.iterator();
      Cell furcationCell = null;

      while (iterator.hasNext()) {
        Cell cell = iterator.next();
        if (cell.furcation) {
          furcationCell = cell;
          break;
        }
      }
      // The pooled iterable is returned after the search, whether a furcation was found or not.
      // null is returned when no cell is a furcation.
      poolManager.put(iterable);
      return furcationCell;
    }

    return fromCell;
  }

  private Cell.CellRadialIterable createRadialIterable(Cell fromCell) {
    Cell.CellRadialIterable result = poolManager.get(Cell.CellRadialIterable.class);
    result.init(fromCell);
    return result;
  }

  @Override
  public void updateBoundsCell(Unit unit, Bounds bounds, Cell cell) {
    if (bounds.cell != null) {
      assert bounds.cell.units.contains(unit);
      bounds.cell.units.remove(unit);
    }
    bounds.prevCell = bounds.cell;
    bounds.cell = cell;

    if (cell != null) {
      assert !cell.units.contains(unit);
      cell.units.add(unit);
    }
  }

  @Override
  public Unit addUnit(String id, Cell cell) {
    boundsInitializer.cell = cell;
    return unitManager.addUnit(id, boundsInitializer);
  }

  @Override
  public Unit addUnit(String id, float x, float y, Callable.CP<Unit> initializer) {
    // Sets both the pending cell and the position; boundsInitializer keeps (x, y) only if the cell
    // contains it. The extra initializer is passed to the unit manager as well.
    boundsInitializer.cell = world.getCell(x, y);
    boundsInitializer.x = x;
    boundsInitializer.y = y;
    return unitManager.addUnit(id, boundsInitializer, initializer);
  }

  @Override
  public void incrementAngerCounter(Unit unit, Mob mob, float value) {
    if (!mob.hobbin) {
      if (!DiggerUnitHelper.isBobbin(unit)
          || unit.get(Teleportable.class).status != Teleportable.Status.TELEPORTING) {
        if (DiggerUnitHelper.isRobbin(unit)) {
          Robbin robbin = unit.get(Robbin.class);
          switch (robbin.status) {
            case RECOVERY:
            case RUNNING:
            case STARTUP:
              // when robbin is running, recovering or starting up it can't increment anger counter
              return;
          }
        }

        mob.angerCounter += value;
        if (mob.angerCounter >= mob.angerThreshold
            && mob.angerCounter - value < mob.angerThreshold) {
          // mutate to hobbin
          unit.postMessage(MutateToHobbinMessage.class);
        } else {
          // simply notify anger counter changed
          unit.fireNotificationEvent(DN.MOB_ANGER_COUNTER_CHANGED);
        }
      }
    }

  }

  @Override
  public void startGame() {
    // Acts only while paused. It fires the start event, unpauses, and then hands out power ups and
    // the bullet slot, so calling it again while running does nothing.
    if (isPaused()) {
      // fire event
      fireEvent(EVENT_GAME_STARTED);

      // unpause game
      togglePaused();

      // distribute all needed settings for current world
      distributePowerUps();
      applyBulletSlot();
    }
  }

}
