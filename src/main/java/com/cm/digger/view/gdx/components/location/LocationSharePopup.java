/*
 * Popup announcing an unlocked chapter, showing that chapter's character and offering to share it
 * on Facebook. link picks the character sprite by chapter name. The share button sends the linked
 * Location to DiggerFacebookApi and then closes the popup. link must run before a share so that
 * getModel returns the right chapter.
 */
package com.cm.digger.view.gdx.components.location;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.facebook.DiggerFacebookApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.location.Location;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.scenes.scene2d.ui.components.ModelAwareComponent;
import lorvario.context.impl.annotations.Autowired;

public class LocationSharePopup extends ModelAwareComponent<Location> {

    @Autowired("ui-game-chapter_select>shareWindow")
    public Image background;

    @Autowired
    public DiggerFacebookApi diggerFacebookApi;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public LevelApi levelApi;

    @Autowired
    public Image locationImage;

    @Click
    @GdxButton(skin = "digger", style = "levelResultPopupShareFbButton")
    public ButtonEx shareFbButton;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "Chapter unlocked!")
    public Label title;

    public void shareFbButtonClick() {
        // The share is sent first and the popup is hidden afterwards, whatever the call does.
        diggerFacebookApi.share(getModel());
        hidePopup();
    }

    @Override
    public void link(Location m) {
        super.link(m);
        // For a chapter named "mine" this would load "ui-game-chapter_select>mineCharacter".
        String spriteName = "ui-game-chapter_select>" + m.locationInfo.name + "Character";
        locationImage.setRegion(gdxFactory.getTextureRegion(spriteName));
    }
}
