/*
 * The gameplay screen. It steps the world from act, reacts to WorldApi events and manages the
 * popups around a level. Showing the screen with no world loaded loads the PARAM_LEVEL level (0 if
 * absent) and sets mustShowPowerUpPopup; when WORLD_LOADED arrives, that flag opens the power-ups
 * popup and pauses the world. When the world completes, worldEndedRunnable is scheduled after a
 * delay and shows a result popup chosen by play mode, whose listeners replay the level, load the
 * next one or leave the screen. The navigation preference swaps widgets into two layout cells,
 * which layoutCreated must capture before setNavigation can run.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.info.RootInfo;
import com.cm.digger.model.player.NavigationType;
import com.cm.digger.model.powerup.BulletSlot;
import com.cm.digger.model.powerup.PowerUpSlot;
import com.cm.digger.model.world.World;
import com.cm.digger.view.gdx.DiggerAnimation;
import com.cm.digger.view.gdx.DiggerViewDebugSettings;
import com.cm.digger.view.gdx.audio.DiggerSoundAdapter;
import com.cm.digger.view.gdx.components.common.HudBar;
import com.cm.digger.view.gdx.components.powerup.PowerUpsPopup;
import com.cm.digger.view.gdx.components.world.ArcadeLevelResultPopup;
import com.cm.digger.view.gdx.components.world.SurvivalLevelResultPopup;
import com.cm.digger.view.gdx.components.world.WorldComponent;
import com.cm.digger.view.gdx.components.world.navigation.OneHandNavigationComponent;
import com.cm.digger.view.gdx.components.world.navigation.TwoHandNavigationComponent;
import com.esotericsoftware.tablelayout.Cell;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.Info;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.audio.GdxAudioManager;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.IEvent;
import lorvario.util.reflect.DefaultProxy;

public class WorldScreen extends AbstractScreen {

  /**
   * Screen parameter key for the level index, read as an Integer in showInternal; if it is
   * missing, level 0 is loaded.
   */
  public static final String PARAM_LEVEL = "LEVEL";

  @Autowired
  @Consume
  public WorldApi worldApi;

  @Autowired
  public PowerUpApi powerUpApi;

  @Autowired
  public WorldComponent worldView;

  /**
   * Both fields are injected from the same preferences type: this one controls the print button
   * and the world info, and debugSettings controls skipping the power-ups popup.
   */
  @Preferences
  public DiggerViewDebugSettings diggerViewDebugSettings;

  @Preferences
  public DiggerViewDebugSettings debugSettings;

  @Info
  public RootInfo rootInfo;

  @Autowired
  public LevelApi levelApi;

  @Autowired
  public DiggerSoundAdapter diggerSoundAdapter;

  @Autowired
  @Consume
  public PreferencesApi preferencesApi;

  @Autowired
  public PlayerApi playerApi;

  @Click
  @GdxButton(text = "print world")
  public Button printWorldButton;

  @Autowired(id = "twoHandNavigationComponentLeft")
  public TwoHandNavigationComponent twoHandNavigationComponentLeft;

  @Autowired(id = "twoHandNavigationComponentRight")
  public TwoHandNavigationComponent twoHandNavigationComponentRight;

  @Autowired(id = "oneHandNavigationComponentLeft")
  public OneHandNavigationComponent oneHandNavigationComponentLeft;

  @Autowired(id = "oneHandNavigationComponentRight")
  public OneHandNavigationComponent oneHandNavigationComponentRight;

  @Autowired
  public HudBar hudBar;

  @Autowired
  public SurvivalLevelResultPopup survivalLevelResultPopup;

  @Autowired
  public ArcadeLevelResultPopup arcadeLevelResultPopup;

  @Autowired
  public PowerUpsPopup powerUpsPopup;

  @Autowired
  public GdxAnimationFactory gdxAnimationFactory;

  /**
   * These are set in layoutCreated; setNavigation uses them, so it must not run before the layout
   * exists.
   */
  protected Cell<Actor> leftCell;
  protected Cell<Actor> rightCell;
  protected Table table;

  /**
   * Placeholder labels put back into whichever side cell one-hand navigation leaves free.
   */
  @Autowired
  public Label leftComponent;
  @Autowired
  public Label rightComponent;

  /**
   * Set just before a world is loaded (first show, next survival level, arcade replay) and read
   * when WORLD_LOADED is handled.
   */
  private boolean mustShowPowerUpPopup;

  /**
   * These logging listeners are attached while a world is loaded: added on WORLD_LOADED and
   * removed on WORLD_DESTROYED.
   */
  GdxFactory.Listener gdxFactoryLogger = DefaultProxy.createProxy(GdxFactory.Listener.class, 2);
  GdxAudioManager.Listener gdxAudioManagerLogger = DefaultProxy.createProxy(GdxAudioManager.Listener.class, 2);

  @Override
  public void init() {
    super.init();

    printWorldButton.visible = diggerViewDebugSettings.showPrintWorldButton;
  }

  @Override
  public void consumeEvent(IEvent e) {
    // The base screen handles the event first; the branches below only add world-specific
    // reactions.
    super.consumeEvent(e);

    if (e.is(WorldApi.EVENT_WORLD_COMPLETED)) {
      // The result popup is not shown at once but scheduled on the world's unit manager after
      // levelEndedPopupDelay.
      worldApi.getUnitManager().scheduleAfter(worldEndedRunnable, rootInfo.viewSettings.levelEndedPopupDelay);
    }
    else if (e.is(WorldApi.EVENT_WORLD_LOADED)) {

      // Every DiggerAnimation's set is reset each time a world loads, so a new or replayed level
      // does not inherit animation state.
      resetAnimations();

      if (!debugSettings.skipPowerUpsPopup && mustShowPowerUpPopup) {
        powerUpsPopup.link(worldApi.getWorld().level);
        showPopup(powerUpsPopup, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);

        // togglePaused is only called when the world is running, so the world always ends up
        // paused behind the popup.
        if (!worldApi.isPaused()) {
          worldApi.togglePaused();
        }
      }

      gdxFactory.listeners().add(gdxFactoryLogger);
      diggerSoundAdapter.audioManager.listeners().add(gdxAudioManagerLogger);
    }
    else if (e.is(WorldApi.EVENT_WORLD_DESTROYED)) {
      gdxFactory.listeners().remove(gdxFactoryLogger);
      diggerSoundAdapter.audioManager.listeners().remove(gdxAudioManagerLogger);
    }
    else if (e.is(WorldApi.EVENT_WORLD_COMPLETED)) {
      worldApi.getUnitManager().scheduleAfter(worldEndedRunnable, rootInfo.viewSettings.levelEndedPopupDelay);
    }
    else if (preferencesApi.isEntityUpdateEvent(e, playerApi.getNavigationTypeEntry())) {
      setNavigation(NavigationType.valueOf((String) playerApi.getNavigationTypeEntry().getValue()));
    }
  }

  private void resetAnimations() {
    for (DiggerAnimation a : DiggerAnimation.values()) {
      gdxAnimationFactory.getGdxAnimationSet(a.toString()).reset();
    }
  }

  @Override
  protected void showInternal() {
    super.showInternal();

    // An already loaded world is kept, so returning to this screen resumes it instead of
    // reloading.
    if (!worldApi.isWorldLoaded()) {
      mustShowPowerUpPopup = true;
      Integer l = (Integer) screenManager.getParameter(Integer.class, PARAM_LEVEL);

      int level = l != null ? l : 0;
      worldApi.loadWorld(level);
    }

    // The contains check keeps repeated shows from adding the same info builder more than once.
    if (diggerViewDebugSettings.showWorldInfo &&
        !screenManager.infoBuilders().contains(infoBuilder)) {
      screenManager.infoBuilders().add(infoBuilder);
    }

  }

  @Override
  public void layoutCreated(Object l) {
    super.layoutCreated(l);
    leftCell = GdxHelper.getCell(leftComponent);
    rightCell = GdxHelper.getCell(rightComponent);
    table = GdxHelper.findParent(Table.class, leftComponent);

    // The cells now exist, so the stored navigation type can be applied right away.
    setNavigation(NavigationType.valueOf((String) playerApi.getNavigationTypeEntry().getValue()));
  }

  @Override
  public void act(float delta) {

    // The world steps before the stage actors act in super.act, and only while a world exists.
    if (worldApi.getWorld() != null) {
      worldApi.updateWorld(delta);
    }

    super.act(delta);
  }

  public void setNavigation(NavigationType nav) {
    assert leftCell != null && rightCell != null;

    // BOTH puts two-hand controls on each side; RIGHT puts a one-hand control right with the
    // placeholder label left, and LEFT mirrors that.
    switch (nav) {
    case BOTH:
      leftCell.setWidget(twoHandNavigationComponentLeft);
      rightCell.setWidget(twoHandNavigationComponentRight);
      break;
    case RIGHT:
      leftCell.setWidget(leftComponent);
      rightCell.setWidget(oneHandNavigationComponentRight);
      break;
    case LEFT:
      leftCell.setWidget(oneHandNavigationComponentLeft);
      rightCell.setWidget(rightComponent);
      break;
    }

    // The table is invalidated so it lays out the swapped widgets again, and then the world view
    // is told the navigation changed.
    table.invalidate();

    worldView.navigationChanged();

  }

  @Override
  public boolean onBack() {
    boolean handled = true;

    if(worldApi.getWorld() != null) {
      // A running, unfinished world is paused through the HUD, and the back press is consumed
      // without leaving.
      if(!worldApi.getWorld().isFinished() && !worldApi.isPaused()) {
        hudBar.pauseWorld();

        return handled;
      }
      PopupView popup = getPopup();
      if(popup != null) {
        // Backing out of the power-ups popup abandons the level: the world is destroyed, the
        // screen goes back, the chosen power-ups are removed from their slots, and the bullet
        // price is refunded unless the bullet slot is disabled.
        if (popup.content.equals(powerUpsPopup)) {
          powerUpsPopup.hidePopup(new Callable.CRP<Actor, Actor>() {
            @Override
            public Actor call(Actor actor) {
              if(worldApi.getWorld() != null) {
                worldApi.destroyWorld();
              }
              screenManager.back();

              // remove powerups from inventory
              for (PowerUpSlot s : powerUpApi.getPowerUpSlots()) {
                if (s.info != null) {
                  powerUpApi.removePowerUp(s);
                }
              }

              // get bullets price back
              BulletSlot bs = powerUpApi.getBulletSlot();
              if (!bs.disabled) {
                playerApi.addCoins(bs.info.price);
              }

              return actor;
            }
          });
          return handled;
        } else if (popup.content.equals(arcadeLevelResultPopup)) {
          hidePopup(arcadeNextPopupOnHideCallback);
          return handled;
        } else if (popup.content.equals(survivalLevelResultPopup)) {
          hidePopup(survivalNextPopupOnHideCallback);
          return handled;
        } else if (popup.content.equals(hudBar.pausePopup)) {
          // Leaving the pause popup unpauses the world, then falls through to the base handling.
          if (worldApi.isPaused()) {
            worldApi.togglePaused();
          }
        }
      }
    }

    handled = super.onBack();

    return handled;
  }

  /**
   * Appends three CRLF-terminated lines of emerald, mob and score counters for the on-screen info;
   * with no world loaded it appends nothing.
   */
  Callable.CP<StringBuilder> infoBuilder = new Callable.CP<StringBuilder>() {
    @Override
    public void call(StringBuilder sb) {
      appendWorldInfo(sb);
    }

    public void appendWorldInfo(StringBuilder sb) {
      World world = worldApi.getWorld();

      if(world != null) {
          sb.append("emeralds=");
          sb.append(world.emeraldCount);
          sb.append(", collected=");
          sb.append(world.emeraldCollectedCount);
          sb.append("\r\n");

          sb.append("mobs, total=");
          sb.append(world.info.mobCountTotal);
          sb.append(", destroyed=");
          sb.append(world.mobCountDestroyed);
          sb.append(", generated=");
          sb.append(world.mobCountGenerated);
          sb.append(", onScreen=");
          sb.append(world.info.mobCountOnScreen);
          sb.append("\r\n");

          sb.append("world, maxScore=");
          sb.append(world.maxScore);
          sb.append("\r\n");
      }
    }
  };

  Runnable worldEndedRunnable = new Runnable() {
    @Override
    public void run() {
      World world = worldApi.getWorld();

      // Survival wires next and save to the same listener; any mode other than SURVIVAL and ARCADE
      // shows no popup.
      switch (levelApi.getPlayMode()) {
      case SURVIVAL:
        survivalLevelResultPopup.link(world);
        survivalLevelResultPopup.setNextLevelClickListener(survivalNextLevelPopupListener);
        survivalLevelResultPopup.setNextClickListener(survivalNextPopupListener);
        survivalLevelResultPopup.setSaveClickListener(survivalNextPopupListener);
        showPopup(survivalLevelResultPopup, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
        break;
      case ARCADE:
        arcadeLevelResultPopup.link(world);
        arcadeLevelResultPopup.setNextClickListener(arcadeNextPopupListener);
        arcadeLevelResultPopup.setReplayClickListener(arcadeReplayLevelPopupListener);
        showPopup(arcadeLevelResultPopup, PopupView.PopupViewSettings.HIDE_CLOSE_BUTTON);
        break;
      default:
        break;
      }
    }
  };

  ClickListener survivalNextPopupListener = new ClickListener() {

    @Override
    public void click(Actor actor, float x, float y) {
      hidePopup(survivalNextPopupOnHideCallback);
    }
  };

  ClickListener survivalNextLevelPopupListener = new ClickListener() {
    private Callable.CRP<Actor, Actor> hideCallback = new Callable.CRP<Actor, Actor>() {
      @Override
      public Actor call(Actor a) {
        World world = worldApi.getWorld();

        // A failed survival run leaves the screen instead of continuing.
        if (world.failed) {
          worldApi.destroyWorld();
          screenManager.back();
        } else {
          int startIndex = world.level.location.locationInfo.firstLevelIndex;
          int finishIndex = world.level.location.locationInfo.lastLevelIndex;
          int levelOnLocation = world.level.location.survivalLevel;
          // The index wraps within the location's level range: with firstLevelIndex 10,
          // lastLevelIndex 14 and survivalLevel 3, this gives 3 % 5 + 10 = 13; with survivalLevel
          // 5 it gives 0 + 10 = 10.
          int nextLevelIndex = (levelOnLocation % (finishIndex - startIndex + 1)) + startIndex;

          // The flag is set before loading, so the WORLD_LOADED handling shows the power-ups popup
          // for the new level.
          mustShowPowerUpPopup = true;

          worldApi.destroyWorld();
          worldApi.loadWorld(nextLevelIndex);
        }

        return a;
      }
    };

    @Override
    public void click(Actor actor, float x, float y) {
      hidePopup(hideCallback);
    }
  };

  ClickListener arcadeReplayLevelPopupListener = new ClickListener() {
    private Callable.CRP<Actor, Actor> hideCallback = new Callable.CRP<Actor, Actor>() {
      @Override
      public Actor call(Actor a) {
        // The index is read before destroyWorld, while the current world is still available.
        int arcadeLevelIndex = worldApi.getWorld().level.index;

        mustShowPowerUpPopup = true;

        worldApi.destroyWorld();
        worldApi.loadWorld(arcadeLevelIndex);

        return a;
      }
    };

    @Override
    public void click(Actor actor, float x, float y) {
      hidePopup(hideCallback);
    }
  };

  ClickListener arcadeNextPopupListener = new ClickListener() {
    @Override
    public void click(Actor actor, float x, float y) {
      hidePopup(arcadeNextPopupOnHideCallback);
    }
  };

  Callable.CRP<Actor, Actor> arcadeNextPopupOnHideCallback = new Callable.CRP<Actor, Actor>() {
    @Override
    public Actor call(Actor a) {
      return finishArcadeLevel(a);
    }

    public Actor finishArcadeLevel(Actor a) {
      // Destruction is deferred until the screen hides, so the world stays available while back()
      // moves away.
      screenManager.callOnScreenHide(destroyWorldRunnable);
      screenManager.callOnScreenHide(destroyWorldRunnable);
      screenManager.back();

      return a;
    }
  };

  Callable.CRP<Actor, Actor> survivalNextPopupOnHideCallback = new Callable.CRP<Actor, Actor>() {
    @Override
    public Actor call(Actor a) {
      return finishSurvivalLevel(a);
    }

    public Actor finishSurvivalLevel(Actor a) {
      screenManager.callOnScreenHide(destroyWorldRunnable);

      // This level check still reads the world, which is only destroyed later on screen hide;
      // after a location's last level the player goes back to location selection.
      if (levelApi.isLastLocationLevel(worldApi.getWorld().level)) {
        screenManager.back(LocationSelectionScreen.class);
      } else {
        screenManager.back();
      }

      return a;
    }
  };

  private Runnable destroyWorldRunnable = new Runnable() {
    @Override
    public void run() {
      // The guard makes this a no-op when no world is loaded.
      if (worldApi.getWorld() != null) {
        worldApi.destroyWorld();
      }
    }
  };

  public void printWorldButtonClick() {
    // Dumps the world's prettyPrint output at warn level; it is only reachable through the
    // debug-only print button.
    log.warn("world:\r\n" + worldApi.getWorld().prettyPrint());
  }

  @Override
  public void pause() {
    super.pause();

    // pause world on minimize
    if (worldApi.getWorld() != null && !worldApi.getWorld().isFinished() && !worldApi.isPaused()) {
      hudBar.pauseWorld();
    }
  }
}
