/*
 * Lists the levels of one location as horizontally scrolling pages of ten, with a page counter and
 * a HUD bar of completed stars. populateLevelPages runs from init and showInternal. It resolves
 * the location, splits its levels into pages, builds the table and scrolls to a start end. Touch
 * and completion handling work as on the awards screen. touchDown stores the press position and
 * time, touchUp picks a flick to the first or last end, and completed refreshes the page number.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.level.Level;
import com.cm.digger.model.location.Location;
import com.cm.digger.view.gdx.components.common.LocationOrLevelHudBar;
import com.cm.digger.view.gdx.components.level.LevelItemPage;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.action.FlickScrollAction;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;

public class LevelSelectionScreen extends AbstractScreen implements OnActionCompleted {
    public static final String PARAM_LOCATION = "location";
    /**
     * Compared with the horizontal pixel distance of a gesture; shorter moves are treated as taps.
     */
    private static final int MIN_DRAG_TIME = 10;
    /**
     * In milliseconds; longer presses snap to the nearer end rather than following the swipe
     * direction.
     */
    private static final long MAX_DRAG_TIME = 300;
    private static final int LEVELS_PER_PAGE = 10;

    @ModelTable(componentModelType = List.class, componentType = LevelItemPage.class, rows = 1)
    @Autowired
    public ModelAwareComponentTable<Object, LevelItemPage, List<Level>> levelSlotsScroll;

    @GdxLabel(skin = "digger", style = "digger-24-white-6e5c01",
            text = "Page: "
    )
    public Label pageLabel;

    @GdxLabel(skin = "digger", style = "digger-24-white-6e5c01")
    public Label pageNumValue;

    @GdxLabel(skin = "digger", style = "digger-24-white-6e5c01")
    public Label pageTotalValue;

    @Autowired
    public PlayerApi playerdApi;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public LevelApi levelApi;

    @Autowired
    public WorldApi worldApi;

    @Autowired
    public Image bgImage;

    @Autowired(id = "levelHudBar")
    public LocationOrLevelHudBar levelHudBar;

    private List<Level> levelsInLocation;
    private int lastCapturedX;
    private long lastTouchedDown;
    private FlickScrollPane scrollPanel;
    private int maxPage;
    private float flickDuration = 0.4f;

    @Override
    public void init() {
        super.init();
        populateLevelPages();
    }

    private void populateLevelPages() {
        // A location passed as a screen parameter becomes levelApi's current location; without
        // one, the screen falls back to levelApi's current location.
        Location location = screenManager.getParameter(Location.class, PARAM_LOCATION);
        if (location != null) {
            levelApi.setLocation(location);
        } else {
            location = levelApi.getLocation();
        }
        bgImage.setRegion(gdxFactory.getTextureRegion("ui-game-common>commonScreenBg"));
        levelHudBar.setup(levelApi.getCompletedStars(location), false);
        levelsInLocation = levelApi.getLevels(location);
        List<List<Level>> levelPages = new ArrayList<List<Level>>();
        int total = levelsInLocation.size();
        // Example: 25 levels give pages [0,10), [10,20) and [20,25); endIndex is clamped to total
        // on the last page.
        for (int i = 0; i < levelsInLocation.size(); i += LEVELS_PER_PAGE) {
            int endIndex = i + LEVELS_PER_PAGE;
            if (endIndex >= total) {
                endIndex = total;
            }
            levelPages.add(levelsInLocation.subList(i, endIndex));
        }
        levelSlotsScroll.buildTable(levelPages);
        scrollPanel = (FlickScrollPane) levelSlotsScroll.parent;
        // Must be set before findFirstUnplayedPage runs, because that method returns maxPage when
        // every level has a score.
        maxPage = levelPages.size();
        pageTotalValue.setText(String.format("/%d", maxPage));
        if (scrollPanel != null) {
            scrollPanel.setFlingTime(0);
            // Scrolls to 1f only when the first page holding an unplayed level is the last page,
            // or when all levels are played. With 3 pages and the first unplayed level on page 2,
            // the target is 0f.
            Action scrollAction = FlickScrollAction.$(true, findFirstUnplayedPage(levelPages) == maxPage
                    ? 1f : 0f, 0.1f);
            // Lets completed fill in pageNumValue once the initial scroll ends.
            scrollAction.setCompletionListener(this);
            scrollPanel.action(scrollAction);
        }
        // scroll to first without completed level
    }

    /**
     * Returns the 1-based number of the first page holding a level whose bestScore is 0, or
     * maxPage when there is none.
     */
    private int findFirstUnplayedPage(List<List<Level>> levelPages) {
        for (int i = 0; i < levelPages.size(); i++) {
            List<Level> page = levelPages.get(i);
            // find first page which has a level not yet played
            boolean pageHasNoPlayed = true;
            for (Level l : page) {
                if (l.bestScore == 0) {
                    pageHasNoPlayed = false;
                    break;
                }
            }
            if (!pageHasNoPlayed)
                return i + 1;
        }
        return maxPage;
    }

    @Override
    public void showInternal() {
        super.showInternal();
        populateLevelPages();
    }

    @Override
    public void completed(Action action) {
        pageNumValue.setText(String.format("%d", getCurrentPage()));
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // An open popup or a short move leaves the event to the superclass. A slow press snaps to
        // the end nearer the current scroll percent, and a quick swipe flicks by direction. Every
        // branch calls super.touchUp.
        final boolean superResult;
        if (getPopup() != null) {
            superResult = super.touchUp(x, y, pointer, button);
        } else if (Math.abs(lastCapturedX - x) < MIN_DRAG_TIME) {
            superResult = super.touchUp(x, y, pointer, button);
        } else if (System.currentTimeMillis() - lastTouchedDown > MAX_DRAG_TIME) {
            if (scrollPanel.getScrollPercentX() < 0.5f) {
                flickToFirstPage();
            } else {
                flickToLastPage();
            }
            superResult = super.touchUp(x, y, pointer, button);
        } else {
            // Rightward movement flicks toward the first page, leftward toward the last, unless
            // the pane is already at that end.
            if (lastCapturedX < x) {
                if (scrollPanel.getScrollPercentX() > 0)
                    flickToFirstPage();
            } else {
                if (scrollPanel.getScrollPercentX() < 1f)
                    flickToLastPage();
            }
            superResult = super.touchUp(x, y, pointer, button);
        }
        return superResult;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        lastCapturedX = x;
        lastTouchedDown = System.currentTimeMillis();
        return super.touchDown(x, y, pointer, button);
    }

    private int getCurrentPage() {
        // Example with maxPage 2: percent 0.3 gives ceil(0.6) = 1, percent 0.8 gives 2, and
        // percent 0 is reported as page 1.
        int page = (int) Math.ceil(scrollPanel.getScrollPercentX() * maxPage);
        if (page > maxPage) page = maxPage;
        return page == 0 ? 1 : page;
    }

    /**
     * Registers this screen so completed updates the page label after the flick.
     */
    private void flickToLastPage() {
        Action scrollAction = FlickScrollAction.$(true, 1f, flickDuration);
        scrollAction.setCompletionListener(this);
        scrollPanel.action(scrollAction);
    }

    private void flickToFirstPage() {
        Action scrollAction = FlickScrollAction.$(true, 0f, flickDuration);
        scrollAction.setCompletionListener(this);
        scrollPanel.action(scrollAction);
    }
}
