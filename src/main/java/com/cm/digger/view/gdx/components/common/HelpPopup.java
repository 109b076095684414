/*
 * A help popup that steps through a fixed set of pages. Each page is a full background image, and
 * arrow buttons move back and forward. `setPage` swaps the image and decides which arrows show: a
 * single arrow on the first and last pages, and a pair of arrows on the pages between.
 */
package com.cm.digger.view.gdx.components.common;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class HelpPopup extends AbstractComponent {

    /**
     * Pages are numbered from 1. The number is appended straight to the region name, so page 1
     * uses "help1".
     */
    private int currentPage = 1;

    @Autowired
    public Image background;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired("ui-game-help>txtHelp")
    public Image title;

    @GdxButton(skin = "digger", style = "helpPopupPrevious")
    @Click
    public ButtonEx prevSingleButton;

    @GdxButton(skin = "digger", style = "helpPopupPrevious")
    @Click
    public ButtonEx  prevButton;

    @GdxButton(skin = "digger", style = "helpPopupNext")
    @Click
    public ButtonEx nextButton;

    @GdxButton(skin = "digger", style = "helpPopupNext")
    @Click
    public ButtonEx nextSingleButton;

    public void setPage(int pageNum) {
        assert pageNum > 0 && currentPage < 5;
        currentPage = pageNum;

        background.setRegion(gdxFactory.getTextureRegion("ui-game-help>help" + currentPage));


        // Page 1 shows only the single next arrow, and page 4 shows only the single previous
        // arrow. For example, page 2 gives 2 > 1 and 2 < 4, so it shows the paired previous and
        // next arrows and neither single arrow.
        prevSingleButton.visible = currentPage == 4;
        nextSingleButton.visible = currentPage == 1;

        boolean visible = currentPage > 1 && currentPage < 4;
        prevButton.visible = visible;
        nextButton.visible = visible;
    }

    /**
     * The paired and single buttons step the page the same way. They differ only in where they
     * appear.
     */
    public void prevButtonClick() {
        setPage(currentPage - 1);
    }

    public void nextButtonClick() {
        setPage(currentPage + 1);
    }

    public void prevSingleButtonClick() {
        setPage(currentPage - 1);
    }

    public void nextSingleButtonClick() {
        setPage(currentPage + 1);
    }
}
