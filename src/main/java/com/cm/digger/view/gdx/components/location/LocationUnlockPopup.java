/*
 * Unlock popup for a chapter, built on the raw AbstractUnlockPopup type. Each Object-typed
 * override casts to Location and forwards to a Location overload, so a model of any other type
 * throws ClassCastException. link loads the character image of the chapter before this one. The
 * price comes straight from the chapter's static info.
 */
package com.cm.digger.view.gdx.components.location;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.model.location.Location;
import com.cm.digger.view.gdx.components.common.AbstractUnlockPopup;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.impl.annotations.Autowired;

public class LocationUnlockPopup extends AbstractUnlockPopup {

    @Autowired("ui-game-chapter_select>chapterPopUp")
    public Image background;

    @Autowired
    public LevelApi levelApi;

    @Autowired
    public GdxFactory gdxFactory;

    @Autowired
    public Image locationImage;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "Complete")
    public Label textStart;

    @GdxLabel(skin = "digger", style = "digger-30-white-4f4505", text = "in Arcade mode")
    public Label textEnd;

    @Override
    protected void onUnlock(Object o) {
        // Forwards to the Location overload, which has an empty body.
        onUnlock((Location) o);
    }

    @Override
    protected int getUnlockPrice(Object o) {
        return getUnlockPrice((Location) o);
    }

    @Override
    public void link(Object m) {
        // Routes generic links to the typed link below, so the image update runs whatever
        // reference type the caller holds.
        link((Location) m);
    }

    public void link(Location m) {
        super.link(m);
        // shows the character of the preceding chapter
        Location prevLocation = levelApi.getLocation(m.locationInfo.index - 1);
        String spriteName = "ui-game-chapter_select>" + prevLocation.locationInfo.name + "Character";
        locationImage.setRegion(gdxFactory.getTextureRegion(spriteName));
    }

    protected int getUnlockPrice(Location location) {
        // Unlike the level popup, the price is read from the model rather than from LevelApi.
        return location.locationInfo.unlockPrice;
    }

    protected void onUnlock(Location location) {
    }
}
