/*
 * Shows the game's locations as a single row of items and routes a click by lock state and
 * levelApi's play mode. In arcade mode an unlocked location opens level selection with the
 * location as a screen parameter. In survival mode the world opens at a level, after a continue or
 * restart popup when a run is in progress. A locked location opens an unlock popup, whose callback
 * unlocks it and then shows a share popup or opens the world. consumeEvent also shows the share
 * popup when levelApi reports an arcade unlock earned by completing levels.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.location.Location;
import com.cm.digger.view.gdx.components.common.LocationOrLevelHudBar;
import com.cm.digger.view.gdx.components.location.ContinueRestartConfirmationPopup;
import com.cm.digger.view.gdx.components.location.LocationItemComponent;
import com.cm.digger.view.gdx.components.location.LocationSharePopup;
import com.cm.digger.view.gdx.components.location.LocationUnlockPopup;

import java.util.List;

import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Consume;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.IEvent;

public class LocationSelectionScreen extends AbstractScreen {

    @Autowired
    @Consume
    public LevelApi levelApi;

    @ModelTable(componentModelType = Location.class, componentType = LocationItemComponent.class, rows = 1)
    @Autowired
    public ModelAwareComponentTable<List<Location>, LocationItemComponent, Location> locationSlotsComponent;

    @Autowired
    public PlayerApi playerApi;

    @Autowired
    public WorldApi worldApi;

    @Autowired(id = "locationHudBar")
    public LocationOrLevelHudBar locationHudBar;

    @Autowired
    public LocationUnlockPopup locationUnlockPopup;

    @Autowired
    public LocationSharePopup locationSharePopup;

    @Autowired
    public ContinueRestartConfirmationPopup continueRestartConfirmationPopup;

    @Autowired("ui-game-common>commonScreenBg")
    public Image bgImage;

    @Override
    public void init() {
        super.init();
        // The location table is built once here; showInternal only refreshes the HUD bar.
        locationSlotsComponent.align("top");
        locationSlotsComponent.buildTable(levelApi.getLocations());
        locationSlotsComponent.setComponentClickListener(new ComponentClickListener() {
            @Override
            public void componentClick(AbstractComponent component, float x, float y) {
                onLocationClicked((LocationItemComponent) component, x, y);
            }

            public void onLocationClicked(LocationItemComponent locationItem, float x, float y) {
                // Final so the popup listeners created below can capture it.
                final Location location = locationItem.getModel();
                if (!location.locked) {
                    levelApi.setLocation(location);
                    // Play modes other than ARCADE and SURVIVAL do nothing.
                    switch (levelApi.getPlayMode()) {
                        case ARCADE:
                            // Go To LevelSelectionScreen
                            screenManager.setParameter(LevelSelectionScreen.PARAM_LOCATION, location);
                            screenManager.setScreen(LevelSelectionScreen.class);
                            break;
                        case SURVIVAL:
                            // New continue and restart listeners are set on every click so their
                            // callbacks use this click's location. Each listener passes its
                            // callback to hidePopup, and the callback opens the world and returns
                            // the actor it receives.
                            continueRestartConfirmationPopup.setContinueListener(new ClickListener() {
                                private Callable.CRP<Actor, Actor> continueCallback = new Callable.CRP<Actor,
                                        Actor>() {
                                    @Override
                                    public Actor call(Actor arg) {
                                        return continueSurvivalLevel(arg);
                                    }

                                    public Actor continueSurvivalLevel(Actor popup) {
                                        // Wraps the stored survival level into the location's
                                        // level range. Example: first index 10, last 19 and
                                        // survivalLevel 23 give 23 % 10 + 10 = 13.
                                        int survivalLevelIndex = location.survivalLevel % (location.locationInfo
                                                .lastLevelIndex - location.locationInfo.firstLevelIndex + 1) + location.locationInfo.firstLevelIndex;
                                        openWorldAtLevel(survivalLevelIndex);
                                        return popup;
                                    }
                                };

                                @Override
                                public void click(Actor actor, float x, float y) {
                                    hidePopup(continueCallback);
                                }
                            });
                            continueRestartConfirmationPopup.setRestartListener(new ClickListener() {
                                private Callable.CRP<Actor, Actor> restartCallback = new Callable.CRP<Actor, Actor>() {
                                    @Override
                                    public Actor call(Actor arg) {
                                        return restartLevel(arg);
                                    }

                                    public Actor restartLevel(Actor popup) {
                                        // Clears the location's progress before opening the world
                                        // at its first level.
                                        levelApi.resetLocation(location);
                                        openWorldAtLevel(location.locationInfo.firstLevelIndex);
                                        return popup;
                                    }
                                };

                                @Override
                                public void click(Actor actor, float x, float y) {
                                    hidePopup(restartCallback);
                                }
                            });
                            // A survival level of 0 opens the first level directly; any other
                            // value first asks whether to continue or restart.
                            if (location.survivalLevel != 0) {
                                showPopup(continueRestartConfirmationPopup);
                            } else {
                                openWorldAtLevel(location.locationInfo.firstLevelIndex);
                            }
                            break;
                        default:
                    }
                } else {
                    // link popup to location item
                    locationUnlockPopup.link(location);
                    // show unlock popup
                    showPopup(locationUnlockPopup);
                }
            }
        });
        // Runs from the unlock popup and reads the location from the popup's model, which the
        // click handler links before showing it.
        Runnable unlockCallback = new Runnable() {
            @Override
            public void run() {
                Location location = (Location) locationUnlockPopup.getModel();
                levelApi.unlockLocation(location);
                hidePopup();
                levelApi.setLocation(location);
                switch (levelApi.getPlayMode()) {
                    case ARCADE:
                        // show location share popup
                        locationSharePopup.link(location);
                        showPopup(locationSharePopup);
                        break;
                    // Survival mode resets the location and opens the world at its first level,
                    // using the same "LEVEL" parameter as openWorldAtLevel.
                    case SURVIVAL:
                        // open world screen
                        levelApi.resetLocation(location);
                        screenManager.setParameter("LEVEL", location.locationInfo.firstLevelIndex);
                        screenManager.setScreen(WorldScreen.class);
                        break;
                    default:
                }
            }
        };
        locationUnlockPopup.setUnlockCallback(unlockCallback);
    }

    @Override
    public void showInternal() {
        super.showInternal();
        // visualize current player state
        locationHudBar.setup(0, true);
    }

    /**
     * Passes the level index as the "LEVEL" parameter before switching, so WorldScreen can read it
     * when it is set up.
     */
    private void openWorldAtLevel(int survivalLevelIndex) {
        screenManager.setParameter("LEVEL", survivalLevelIndex);
        screenManager.setScreen(WorldScreen.class);
    }

    @Override
    public void consumeEvent(IEvent e) {
        super.consumeEvent(e);
        if (e.is(LevelApi.EVENT_ARCADE_LOCATION_UNLOCKED_BY_COMPLETING_LEVELS)
                && e.getArg(0) instanceof Location) {
            Location location = (Location) e.getArg(0);
            locationSharePopup.link(location);
            showPopup(locationSharePopup);
        }
    }
}
