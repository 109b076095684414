/*
 * Shows all awards from awardApi as horizontally scrolling pages of nine, with a details panel for
 * the selected award and a page counter. populatePages runs from both init and showInternal. It
 * splits the list into pages, builds the page table and wires award clicks to selectAward, then
 * scrolls to a start position and preselects an award. touchDown records where and when a press
 * began, and touchUp turns the gesture into a flick to the first or last end of the pane. Every
 * scroll action reports back through completed, which refreshes the page number.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.model.awards.Award;
import com.cm.digger.view.gdx.components.awards.AwardItemComponent;
import com.cm.digger.view.gdx.components.awards.AwardItemDetailsComponent;
import com.cm.digger.view.gdx.components.awards.AwardItemPage;
import com.cm.digger.view.gdx.components.common.CoinsIndicatorComponent;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.ModelTable;
import lorvario.common.gdx.scenes.scene2d.action.FlickScrollAction;
import lorvario.common.gdx.scenes.scene2d.ui.ComponentClickListener;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponentTable;
import lorvario.context.impl.annotations.Autowired;

public class AwardsScreen extends AbstractScreen implements OnActionCompleted {
    /**
     * Compared with the horizontal pixel distance between touch down and touch up; a shorter move
     * counts as a tap and starts no flick.
     */
    private static final int MIN_DRAG_TIME = 10;
    /**
     * In milliseconds; a press held longer than this snaps to the nearer end instead of following
     * the swipe direction.
     */
    private static final long MAX_DRAG_TIME = 300;
    private static final int AWARDS_PER_PAGE = 9;

    @ModelTable(componentModelType = List.class, componentType = AwardItemPage.class, rows = 1, pad = 10)
    @Autowired
    public ModelAwareComponentTable<Object, AwardItemPage, List<Award>> awardSlotsScroll;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505",
            text = "Page: "
    )
    public Label pageLabel;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
    public Label pageNumValue;

    @GdxLabel(skin = "digger", style = "digger-24-white-4f4505")
    public Label pageTotalValue;

    @Autowired
    public AwardItemDetailsComponent awardItemDetailsComponent;

    @Autowired
    public CoinsIndicatorComponent coinsIndicatorComponent;

    @Autowired
    public AwardApi awardApi;

    @Autowired("ui-game-awards>textAwards")
    public Image title;

    @Autowired("ui-game-common>upgradeScreenBg")
    public Image bgImage;

    /**
     * Set in touchDown and read in touchUp to measure the gesture's distance and duration.
     */
    private int lastCapturedX;
    private long lastTouchedDown;
    /**
     * Parent of the page table; when it is null, populatePages skips the initial scroll and
     * selection.
     */
    private FlickScrollPane scrollPanel;
    private int maxPage;

    private float flickDuration = 0.4f;

    @Override
    public void init() {
        super.init();
        populatePages();
    }

    private void populatePages() {
        // Kept hidden until selectAward links an award and shows the panel.
        awardItemDetailsComponent.visible = false;
        List<Award> allAwards = awardApi.getAwards();
        assert allAwards.size() > 0;
        List<List<Award>> awardPages = new ArrayList<List<Award>>();
        int total = allAwards.size();
        // Example: 20 awards give sublists [0,9), [9,18) and [18,20), so three pages; endIndex is
        // clamped to total for the last one.
        for (int i = 0; i < allAwards.size(); i += AWARDS_PER_PAGE) {
            int endIndex = i + AWARDS_PER_PAGE;
            if (endIndex >= total) {
                endIndex = total;
            }
            awardPages.add(allAwards.subList(i, endIndex));
        }
        awardSlotsScroll.buildTable(awardPages);
        // Each page gets its own listener, which passes the clicked component's model to
        // selectAward.
        for (AwardItemPage page : awardSlotsScroll.getComponents()) {
            page.setAwardComponentClickListener(new ComponentClickListener() {
                @Override
                public void componentClick(AbstractComponent component, float x, float y) {
                    onAwardClicked((AwardItemComponent) component, x, y);
                }

                public void onAwardClicked(AwardItemComponent awardItem, float x, float y) {
                    selectAward(awardItem.getModel());
                }
            });
        }
        scrollPanel = (FlickScrollPane) awardSlotsScroll.parent;
        maxPage = awardPages.size();
        pageTotalValue.setText(String.format("/%d", maxPage));
        if (scrollPanel != null) {
            // Fling time 0 and disabled vertical scrolling leave movement to the flick actions
            // started here and in touchUp.
            scrollPanel.setFlingTime(0);
            scrollPanel.setScrollingDisabled(false, true);
            // findFirstUnseenPage is 1-based and returns 0 when nothing is new, so the pane starts
            // at 1f only when the first page with a new award is the last page. With 3 pages and
            // the first new award on page 3 the target is 1f; on page 2, or with none, it is 0f.
            Action scrollAction = FlickScrollAction.$(true, findFirstUnseenPage(awardPages) == maxPage
                    ? 1f : 0f
                    , 0.1f);
            scrollAction.setCompletionListener(this);
            scrollPanel.action(scrollAction);
            // Preselects the first new award in page order, falling back to the very first award.
            Award firstNewAward = findFirstNewAward(awardPages);
            if (firstNewAward != null) {
                selectAward(firstNewAward);
            } else {
                assert awardPages.size() > 0;
                assert awardPages.get(0).size() > 0;
                selectAward(awardPages.get(0).get(0));
            }
        }
        // scroll to first page with new awards
    }

    /**
     * Marks as selected only components whose model equals award, clearing all others across every
     * page, then links the details panel and shows it.
     */
    private void selectAward(Award award) {
        for (AwardItemPage page : awardSlotsScroll.getComponents()) {
            for (AwardItemComponent c : page.awardSlotsComponent.getComponents()) {
                c.select(c.getModel().equals(award));
            }
        }
        awardItemDetailsComponent.link(award);

        if (!awardItemDetailsComponent.visible)
            awardItemDetailsComponent.visible = true;
    }

    /**
     * Returns the 1-based number of the first page holding an award with isNew set, or 0 if there
     * is none.
     */
    private int findFirstUnseenPage(List<List<Award>> awardPages) {
        for (int i = 0; i < awardPages.size(); i++) {
            List<Award> page = awardPages.get(i);
            // find first page which has new awards
            boolean pageHasNoNews = true;
            for (Award a : page) {
                if (a.isNew) {
                    pageHasNoNews = false;
                    break;
                }
            }
            if (!pageHasNoNews)
                return i + 1;
        }
        return 0;
    }

    /**
     * Returns the first award with isNew set in page order, or null; the outer loop stops at the
     * first page that has one.
     */
    private Award findFirstNewAward(List<List<Award>> awardPages) {
        Award result = null;
        for (int i = 0; i < awardPages.size(); i++) {
            List<Award> page = awardPages.get(i);
            boolean hasNew = false;
            for (Award a : page) {
                if (a.isNew) {
                    hasNew = true;
                    result = a;
                    break;
                }
            }
            if (hasNew)
                break;
        }
        return result;
    }

    @Override
    public void showInternal() {
        super.showInternal();
        populatePages();
    }

    @Override
    public void completed(Action action) {
        pageNumValue.setText(String.format("%d", getCurrentPage()));
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // An open popup or a short move leaves the event to the superclass alone. A slow press
        // snaps by scroll percent, and a quick swipe follows its direction. Every branch still
        // calls super.touchUp.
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
            // Rightward movement (x grew) flicks toward the first page, leftward toward the last;
            // nothing starts if the pane is already at that end.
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
        // Example with maxPage 3: percent 0.5 gives ceil(1.5) = 2, percent 1 gives 3, and percent
        // 0 gives 0, which is reported as page 1.
        int page = (int) Math.ceil(scrollPanel.getScrollPercentX() * maxPage);
        if (page > maxPage) page = maxPage;
        return page == 0 ? 1 : page;
    }

    /**
     * Registers this screen as completion listener so completed updates the page label when the
     * flick ends.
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
