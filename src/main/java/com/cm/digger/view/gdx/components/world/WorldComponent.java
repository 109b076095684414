/*
 * Mirrors every unit of the world's unit manager with a pooled animation adapter placed on one of
 * several layers. It also turns a touch inside a navigation-dependent area into a shot by the
 * digger, and plays one-off effects (score popups, monster appearance and death, bobbin teleport,
 * the cherry-mode overlay) in response to unit and manager events. The units map, keyed by
 * adapter, is the state shared by call, unitManagerUnitRemoved and unitManagerUnitsCleared.
 * loadWorldResources mirrors units and registers the listeners only once init has set unitManager,
 * and destroyWorldResources unregisters them and returns every adapter to the pool.
 */
package com.cm.digger.view.gdx.components.world;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.components.Digger;
import com.cm.digger.unit.components.PowerUp;
import com.cm.digger.unit.components.Teleportable;
import com.cm.digger.unit.events.DN;
import com.cm.digger.unit.events.DestroyEvent;
import com.cm.digger.unit.events.PointsEvent;
import com.cm.digger.unit.events.global.IncomingMobEvent;
import com.cm.digger.unit.messages.ShootMessage;
import com.cm.digger.view.gdx.DiggerViewDebugSettings;
import com.cm.digger.view.gdx.components.world.units.AbstractCollectibleUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.AbstractDiggingUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.AbstractMovingUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.AbstractMutatingUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.AbstractUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.BagUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitBoostAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitCherryAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitEmeraldAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitGoldAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitImmaterialityAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitLiveAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.CollectibleUnitReloadAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.DiggingUnitDiggerAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.MovingUnitBulletAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.MutatingUnitBobbinAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.MutatingUnitDobbinAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.MutatingUnitNobbinAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.MutatingUnitRobbinAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.NapalmUnitAnimationAdapter;
import com.cm.digger.view.gdx.components.world.units.NitrogenUnitAnimationAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.GdxAnimationSetListener;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerEvent;
import lorvario.common.gdx.unit.UnitManagerEventListener;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;

import static com.cm.digger.unit.util.DiggerUnitHelper.isBag;
import static com.cm.digger.unit.util.DiggerUnitHelper.isBobbin;
import static com.cm.digger.unit.util.DiggerUnitHelper.isBullet;
import static com.cm.digger.unit.util.DiggerUnitHelper.isDigger;
import static com.cm.digger.unit.util.DiggerUnitHelper.isDobbin;
import static com.cm.digger.unit.util.DiggerUnitHelper.isEmerald;
import static com.cm.digger.unit.util.DiggerUnitHelper.isGold;
import static com.cm.digger.unit.util.DiggerUnitHelper.isMonster;
import static com.cm.digger.unit.util.DiggerUnitHelper.isNapalm;
import static com.cm.digger.unit.util.DiggerUnitHelper.isNitrogen;
import static com.cm.digger.unit.util.DiggerUnitHelper.isNobbin;
import static com.cm.digger.unit.util.DiggerUnitHelper.isPowerUp;
import static com.cm.digger.unit.util.DiggerUnitHelper.isRobbin;

public class WorldComponent extends AbstractWorldComponent implements InputProcessor,
		GdxAnimationSetListener,
		UnitEventListener,
		UnitManagerEventListener, UnitManagerListener, Callable.CRP<AbstractUnitAnimationAdapter, Unit> {

	/**
	 * Starts at 0 and is overwritten in init from the view settings; being static, the value is
	 * shared by every instance.
	 */
	private static int SPACE_TO_CUT = 0; //shoot area correction based on navigation - left mean we dont want left part, both mean half and half, right mean a right

	private static final String ANIMATION_SET_ID_SCORE = "score";

	private static final String ANIMATION_SET_ID_MONSTER_EFFECT = "effect_monster_death";

	// Cherry mode (angry) effect
	private static final String ANIMATION_SET_ID_CHERRY = "effect_combat_buket";
	private static final String ANIMATION_SET_ID_CHERRY_APPEARING_ANIMATION_ID = "_combatBucketShow";
	private static final String ANIMATION_SET_ID_CHERRY_HIDING_ANIMATION_ID = "_combatBucketHide";

	private static final String ANIMATION_SET_ID_CHERRY_EXPIRING_ANIMATION_ID = "_combatBucketEnding";

	/**
	 * Pairs of adapter class and count that loadWorldResources hands to Pool.Entry.fillPools, so
	 * createAdapter can take instances from the pool manager.
	 */
	static final Pool.Entry[] POOL_ENTRIES = {
		Pool.Entry.$(CollectibleUnitBoostAnimationAdapter.class, 1),
		Pool.Entry.$(CollectibleUnitCherryAnimationAdapter.class, 1),
		Pool.Entry.$(CollectibleUnitReloadAnimationAdapter.class, 1),
		Pool.Entry.$(CollectibleUnitGoldAnimationAdapter.class, 4),
		Pool.Entry.$(CollectibleUnitImmaterialityAnimationAdapter.class, 1),
		Pool.Entry.$(CollectibleUnitLiveAnimationAdapter.class, 1),
		Pool.Entry.$(MovingUnitBulletAnimationAdapter.class, 4),
		Pool.Entry.$(NapalmUnitAnimationAdapter.class, 32),
		Pool.Entry.$(NitrogenUnitAnimationAdapter.class, 2),
		Pool.Entry.$(MutatingUnitBobbinAnimationAdapter.class, 4),
		Pool.Entry.$(MutatingUnitRobbinAnimationAdapter.class, 4),
		Pool.Entry.$(MutatingUnitDobbinAnimationAdapter.class, 4),
		Pool.Entry.$(MutatingUnitNobbinAnimationAdapter.class, 4),
		Pool.Entry.$(PlayerGdxAdapter.class, 64),
	};

	/**
	 * Offset added to the left edge of the shoot area; stays 0 until navigationChanged runs.
	 */
	private static int shootAreaCorrectionX = 0;

	/**
	 * Amount added to the shoot area width (zero or negative); with a cut of 40 and BOTH
	 * navigation, x moves by 20 and width shrinks by 40, trimming 20 from each side.
	 */
	private static int shootAreaCorrectionWidth = 0;

	@Autowired
	public Image bgImage;

	@Preferences
	public DiggerViewDebugSettings diggerViewDebugSettings;

	@Autowired
	public WorldLayerComponent dynamicUnitAnimationLayer;

	@Autowired
	public EarthComponent earthComponent;

	@Autowired
	public Image entranceImage;

	@Autowired
	public GdxAnimationFactory gdxAnimationFactory;

	@Autowired
	public WorldLayerComponent lowestAnimationLayer;

	@Autowired
	public PlayerApi playerApi;

	@Autowired
	public PoolManager poolManager;

	@Info
	public RootInfo rootInfo;

	@Autowired
	public WorldLayerComponent staticUnitAnimationLayer;

	@Autowired
	public WorldLayerComponent topmostAnimationLayer;

	@Autowired
	public WorldLayerComponent topmostDynamicUnitAnimationLayer;

	@Autowired
	public WorldLayerComponent topmostStaticUnitAnimationLayer;

	/**
	 * Keyed by adapter rather than by unit, so removing a unit means scanning every entry for a
	 * matching value.
	 */
	private HashMap<AbstractUnitAnimationAdapter, Unit> units = new HashMap<AbstractUnitAnimationAdapter, Unit>();

	private UnitManager unitManager;

	/**
	 * Holds the cherry-mode overlay while it is shown; null means no overlay is loaded.
	 */
	private GdxAnimationSet animationSetCherryMode = null;

	@Override
	public void init() {
		super.init();
		// Paired with the removal in destroy so touches stop reaching this component once it is
		// gone.
		inputManager.processors().add(this);
		unitManager = worldApi.getUnitManager();
		// Read here, so navigationChanged only applies the configured cut when it runs after init.
		SPACE_TO_CUT = rootInfo.viewSettings.shootAreaCutSize;
	}

	@Override
	public void destroy() {
		inputManager.processors().remove(this);
		super.destroy();
	}

	/**
	 * Recomputes both shoot area corrections from the player's navigation setting; a value
	 * matching none of the three types leaves the previous corrections in place.
	 */
	public void navigationChanged() {
		earthComponent.navigationChanged();

		assert (playerApi != null);

		String navigationType = (String)playerApi.getNavigationTypeEntry().getValue();

		if (NavigationType.LEFT.toString().equals(navigationType)) {
			// for left type navigation, cutting only left
			shootAreaCorrectionX = SPACE_TO_CUT;
			shootAreaCorrectionWidth = -SPACE_TO_CUT;
		} else if (NavigationType.RIGHT.toString().equals(navigationType)) {
			// for right type navigation cutting only right
			shootAreaCorrectionX = 0;
			shootAreaCorrectionWidth = -SPACE_TO_CUT;
		} else if (NavigationType.BOTH.toString().equals(navigationType)) {
			// for both left and right navigation half-half
			shootAreaCorrectionX = SPACE_TO_CUT / 2;
			shootAreaCorrectionWidth = -SPACE_TO_CUT;
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// The bounds are a fresh rectangle adjusted by the corrections; the returned false lets
		// other input processors also handle the same touch.
		Rectangle boundsShoot = getGlobalScaledActorBounds(this);
		// shoot only within the touch area shrunk according to the navigation type
		boundsShoot.x += shootAreaCorrectionX;
		boundsShoot.width += shootAreaCorrectionWidth;
		if (isRectangleHit(boundsShoot, x, y)) {
			// The shot is posted only while the world runs and a digger unit exists.
			if (!worldApi.isPaused()) {
				Unit diggerUnit = worldApi.getDiggerUnit();
				if (diggerUnit != null) {
					diggerUnit.postMessage(ShootMessage.class);
				}
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override public void loadWorldResources() {
		String s;

		// Texture region names are built from the current location's name, once for the background
		// and once for the entrance.
		s = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">TunnelBackground";
		bgImage.setRegion(gdxFactory.getTextureRegion(s));

		s = "ui-game-" + worldApi.getWorld().level.location.locationInfo.name + ">Entrance";
		entranceImage.setRegion(gdxFactory.getTextureRegion(s));

		if (worldApi.getWorld() != null && unitManager != null) {
			// Adapters are created for units already present before listening, since
			// unitManagerUnitAdded only reports units added later.
			for (Unit unit : unitManager.units()) {
				call(unit);
			}
		}
		if (unitManager != null) {
			unitManager.listeners().add(this);
			unitManager.eventListeners().add(this);
		}
		Pool.Entry.fillPools(poolManager, POOL_ENTRIES);
	}


	@Override
	public void destroyWorldResources() {
		if (unitManager != null) {
			unitManager.listeners().remove(this);
			unitManager.eventListeners().remove(this);
		}
		// Called even when unitManager is null, so every adapter in the map is still destroyed and
		// pooled.
		unitManagerUnitsCleared(unitManager);

		// Dropping the overlay here stops a later world from starting with the previous world's
		// cherry effect.
		if (animationSetCherryMode != null) {
			animationSetCherryMode.reset();
			animationSetCherryMode = null;
		}
	}

	/**
	 * Takes an animation set from the factory, resets rotation and flip, attaches its group to the
	 * given layer and registers this component so playbackFinished is called.
	 */
	private GdxAnimationSet loadAnimationSet(String id, WorldLayerComponent worldLayerComponent) {
		GdxAnimationSet gasa = gdxAnimationFactory.getGdxAnimationSet(id);
		gasa.setRotation(0);
		gasa.setFlipHorizontally(false);
		worldLayerComponent.addActor(gasa.getGroup());
		gasa.addListener(this);
		return gasa;
	}

	@Override
	public void unitEvent(Unit source, UnitEvent event) {

		// Turning angry on loads the overlay at the layer origin and plays the appear animation;
		// turning it off plays the hide animation, whose end in playbackFinished releases the
		// overlay.
		if (event.isNotificationEvent(DN.DIGGER_ANGRY_CHANGED)) {
			boolean angryEnabled = source.getComponent(Digger.class).angry;

			if (angryEnabled) {
				// loading cherry mode effect
				animationSetCherryMode = loadAnimationSet(ANIMATION_SET_ID_CHERRY,
					lowestAnimationLayer);
				Actor gr = animationSetCherryMode.getGroup();
				animationSetCherryMode.getGroup().y = 0;
				gr.x = 0;
				animationSetCherryMode.play(ANIMATION_SET_ID_CHERRY_APPEARING_ANIMATION_ID, 1);
			} else {
				if (animationSetCherryMode != null) {
					// The listener has to be added again because playbackFinished removes it after
					// each playback ends.
					animationSetCherryMode.addListener(this);
					animationSetCherryMode.play(ANIMATION_SET_ID_CHERRY_HIDING_ANIMATION_ID, 1);
				}
			}

		}

		if (event.isNotificationEvent(DN.DIGGER_ANGRY_EXPIRES)) {
			if (animationSetCherryMode != null) {
				// Only plays when the overlay is loaded; an expiry without an active overlay is
				// ignored.
				animationSetCherryMode.play(ANIMATION_SET_ID_CHERRY_EXPIRING_ANIMATION_ID, -1);
			}
		}

		// A destroyed digger drops the overlay at once instead of waiting for the hide animation.
		if (animationSetCherryMode != null && isDigger(source) && event.is(DestroyEvent.class)) {
			animationSetCherryMode.reset();
			animationSetCherryMode = null;
		}

		if (event.is(PointsEvent.class) && isDigger(source)) {
			PointsEvent pe = event.cast(PointsEvent.class);
			// special rule for emerald combo
			if (pe.type == PointsEvent.Type.EMERALD_COMBO_8) {
				class ScorePopupData {
					Bounds bounds;
					int points;
				}
				class ScorePopupCallback implements Callable.CP {
					@Override
					public void call(Object p) {
						ScorePopupData sp = (ScorePopupData)p;
						showScorePopup(sp);
					}

					public void showScorePopup(ScorePopupData d) {
						spawnAnimationActor(ANIMATION_SET_ID_SCORE, "_score" + d.points,
							topmostAnimationLayer, d.bounds, null);
					}
				}
				ScorePopupCallback cb = new ScorePopupCallback();
				ScorePopupData d = new ScorePopupData();
				// clone bounds
				Bounds b = new Bounds();
				Bounds bs = pe.unit.getComponent(Bounds.class);
				b.x = bs.x;
				b.y = bs.y;
				d.bounds = b;
				d.points = pe.points;
				source.scheduleAfter(cb, d, rootInfo.viewSettings.emeraldComboDelay.floatValue());
			}
			else {
				// Other point events show their popup immediately at the scoring unit, using an
				// animation named "_score" plus the points, e.g. "_score250".
				spawnUnitActor(pe.unit, ANIMATION_SET_ID_SCORE, "_score"
					+ pe.points, topmostAnimationLayer, false);
			}
		}

		// A bobbin starting to teleport plays its portal-in animation at once and schedules
		// portal-out at the target cell.
		if (event.isNotificationEvent(DN.TELEPORTABLE_STATUS_CHANGED) && isBobbin(source)) {
			Teleportable teleportable = source.get(Teleportable.class);
			if (teleportable.status == Teleportable.Status.TELEPORTING) {
				spawnUnitActor(source, source.getId(), "_portalIn", dynamicUnitAnimationLayer, false);

				class TeleportOutCallback implements Callable.CP {
					@Override
					public void call(Object p) {
						Unit source = (Unit)p;
						playTeleportOut(source);
					}

					public void playTeleportOut(Unit source) {
						Teleportable teleportable = source.get(Teleportable.class);
						Bounds b = new Bounds();
						b.x = teleportable.cellTo.x;
						b.y = teleportable.cellTo.y;
						spawnAnimationActor(source.getId(), "_portalOut",
							dynamicUnitAnimationLayer, b, null);
					}
				}

				// Portal-out fires teleportOutDelay before the teleport ends: with teleportTime
				// 1.0 and a delay of 0.3 it is scheduled after 0.7.
				source.scheduleAfter(new TeleportOutCallback(), source, teleportable.teleportTime - rootInfo.modelSettings.mobBobbinTeleportOutDelay);
			}
		}

		// A monster removed with no reason plays "_" + id + "Hide"; any reason plays the death
		// animation, replaced by the burn animation when the other unit's id is "napalm".
		if (isMonster(source) && event.is(DestroyEvent.class)) {
			DestroyEvent de = event.cast(DestroyEvent.class);
			String animId;
			if (de.reason == null) {
				animId = "_" + source.getId() + "Hide";
			}
			else {
				animId = "_monsterDeath";
				if ("napalm".equals(de.otherUnitId)) {
					animId = "_monsterBurn";
				}
			}
			spawnUnitActor(source, ANIMATION_SET_ID_MONSTER_EFFECT, animId, topmostAnimationLayer, false);
		}
	}

	@Override
	public void unitManagerEvent(UnitManager unitManager, UnitManagerEvent event) {
		// Announces a monster about to appear by playing "_" + mob type id + "Show" at the
		// incoming cell.
		if (event.is(IncomingMobEvent.class)) {
			IncomingMobEvent ime = event.cast(IncomingMobEvent.class);
			Bounds b = new Bounds();
			b.x = ime.cell.x;
			b.y = ime.cell.y;
			spawnAnimationActor(ANIMATION_SET_ID_MONSTER_EFFECT,
				"_" + ime.mobType.id + "Show", topmostAnimationLayer, b, null);
		}
	}

	@Override
	public void unitManagerUnitAdded(UnitManager unitManager, Unit unit) {
		call(unit);
	}

	@Override
	public void unitManagerUnitRemoved(UnitManager unitManager, Unit unit) {
		// Removal goes through the iterator so the map can shrink while it is walked; each
		// matching adapter is detached from its unit before being returned to the pool.
		Iterator<Map.Entry<AbstractUnitAnimationAdapter, Unit>> iter = units.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<AbstractUnitAnimationAdapter, Unit> entry = iter.next();
			if (entry.getValue() == unit) {
				AbstractUnitAnimationAdapter adapter = entry.getKey();
				if (adapter != null) {
					adapter.removeUnit();
					iter.remove();
					removeAdapter(adapter);
				}
			}
		}

		// Only the digger's event listener is dropped here.
		if (isDigger(unit)) {
			unit.removeEventListener(this);
		}

	}

	@Override
	public void playbackStarted(GdxAnimationSet gasa) {
		// do nothing
	}

	@Override
	public void playbackStopped(GdxAnimationSet gasa) {
		// do nothing
	}

	// This method we use when Cherry mode effect play back is finished
	@Override
	public void playbackFinished(GdxAnimationSet gasa) {

		// Removing the listener on every finished playback is why a later playback must
		// re-register, as the angry-off branch does.
		gasa.removeListener(this);

		// Only the end of the hide animation releases the overlay; the appear and expiring
		// animations ending keep it loaded.
		if (gasa.getId().equals(ANIMATION_SET_ID_CHERRY)
			&& gasa.getCurrentAnimation().getId().equals(ANIMATION_SET_ID_CHERRY_HIDING_ANIMATION_ID)) {
			animationSetCherryMode.reset();
			animationSetCherryMode = null;
		}
	}

	private <T extends AbstractUnitAnimationAdapter> T createAdapter(Class<T> type) {
		return poolManager.get(type);
	}

	private void removeAdapter(AbstractUnitAnimationAdapter adapter) {
		poolManager.put(adapter);
	}

	/**
	 * Each adapter frees its world resources before going back to the pool; the map is cleared
	 * after the loop so it is not modified while being walked.
	 */
	public void unitManagerUnitsCleared(UnitManager unitManager) {
		for (Map.Entry<AbstractUnitAnimationAdapter, Unit> entry : units.entrySet()) {
			entry.getKey().destroyWorldResources();
			removeAdapter(entry.getKey());
		}
		units.clear();
	}

	/**
	 * Picks an adapter class from the unit's kind, initialises it with the layers that kind draws
	 * on, records it in the map and attaches it to this component; it returns null when the debug
	 * settings hide the unit or no branch sets an adapter.
	 */
	@Override public AbstractUnitAnimationAdapter call(Unit unit) {
		AbstractUnitAnimationAdapter adapter = null;

		if (isDigger(unit) || isMonster(unit)) {
			if (isDigger(unit) && !diggerViewDebugSettings.hideUnitDigger) {
				AbstractDiggingUnitAnimationAdapter a = createAdapter(DiggingUnitDiggerAnimationAdapter.class);
				a.initAnimationAdapter(unit, dynamicUnitAnimationLayer,
					topmostDynamicUnitAnimationLayer, topmostAnimationLayer);
				adapter = a;
			} else if (isMonster(unit) && !diggerViewDebugSettings.hideUnitMob) {
				AbstractMutatingUnitAnimationAdapter a = null;
				if (isNobbin(unit)) {
					a = createAdapter(MutatingUnitNobbinAnimationAdapter.class);
				} else if (isRobbin(unit)) {
					a = createAdapter(MutatingUnitRobbinAnimationAdapter.class);
				} else if (isDobbin(unit)) {
					a = createAdapter(MutatingUnitDobbinAnimationAdapter.class);
				} else if (isBobbin(unit)) {
					a = createAdapter(MutatingUnitBobbinAnimationAdapter.class);
				}
				a.initAnimationAdapter(unit, dynamicUnitAnimationLayer,
					topmostDynamicUnitAnimationLayer, topmostAnimationLayer);
				adapter = a;
			}
			// The digger and monsters get this component as event listener even when the debug
			// settings hide them, so their effects still play.
			unit.addEventListener(this);
		}
		else if (isBullet(unit)) {
			AbstractMovingUnitAnimationAdapter a = createAdapter(MovingUnitBulletAnimationAdapter.class);
			// Bullets draw only on the topmost layer.
			a.initAnimationAdapter(unit, topmostAnimationLayer);
			adapter = a;
		}
		else if (isNitrogen(unit)) {
			NitrogenUnitAnimationAdapter a = createAdapter(NitrogenUnitAnimationAdapter.class);
			// Nitrogen draws on two layers, the lowest and the topmost.
			a.initAnimationAdapter(unit, lowestAnimationLayer, topmostAnimationLayer);
			adapter = a;
		}
		else if (isNapalm(unit)) {
			NapalmUnitAnimationAdapter a = createAdapter(NapalmUnitAnimationAdapter.class);
			a.initAnimationAdapter(unit, topmostDynamicUnitAnimationLayer);
			adapter = a;
		}
		else if (isBag(unit) && !diggerViewDebugSettings.hideUnitBag) {
			AbstractUnitAnimationAdapter a = createAdapter(BagUnitAnimationAdapter.class);
			a.initAnimationAdapter(unit, topmostStaticUnitAnimationLayer);
			adapter = a;
		}
		else {
			AbstractCollectibleUnitAnimationAdapter a = null;

			// A hidden emerald falls through to the gold and power-up checks below.
			if (isEmerald(unit) && !diggerViewDebugSettings.hideUnitEmerald) {
				a = createAdapter(CollectibleUnitEmeraldAnimationAdapter.class);
				a.initAnimationAdapter(unit, staticUnitAnimationLayer);
			}
			else if (isGold(unit)) {
				a = createAdapter(CollectibleUnitGoldAnimationAdapter.class);
				a.initAnimationAdapter(unit, staticUnitAnimationLayer);
			}
			else if (isPowerUp(unit)) {
				PowerUp powerUp = unit.getComponent(PowerUp.class);
				// The power-up type chooses the adapter class; all types share the static unit
				// layer.
				switch (powerUp.info.powerUpType) {
					case BOOST:
						a = createAdapter(CollectibleUnitBoostAnimationAdapter.class);
						break;
					case CHERRY:
						a = createAdapter(CollectibleUnitCherryAnimationAdapter.class);
						break;
					case RELOAD:
						a = createAdapter(CollectibleUnitReloadAnimationAdapter.class);
						break;
					case LIFE:
						a = createAdapter(CollectibleUnitLiveAnimationAdapter.class);
						break;
					case IMMATERIALITY:
						a = createAdapter(CollectibleUnitImmaterialityAnimationAdapter.class);
						break;
					case NITROGEN:
						break;
				}
				a.initAnimationAdapter(unit, staticUnitAnimationLayer);
			}
			adapter = a;
		}
		// Only created adapters are recorded, so units without one are invisible to
		// unitManagerUnitRemoved's scan.
		if (adapter != null) {
			units.put(adapter, unit);
			addActor(adapter);
		}
		return adapter;
	}
}
