/*
 * Help screen with a background and a help popup that is reset to its first page each time the
 * screen is shown.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.digger.view.gdx.components.common.HelpPopup;

import lorvario.context.impl.annotations.Autowired;

public class HelpScreen extends AbstractScreen {

    @Autowired
    public HelpPopup helpPopup;

    @Autowired("ui-game-common>upgradeScreenBg")
    public Image bgImage;

    @Override
    protected void showInternal() {
        super.showInternal();
        helpPopup.setPage(1);
    }

}
