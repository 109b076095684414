/*
 * Splash screen that loads the ui-loading atlas and fades a centered title in from full
 * transparency over half a second.
 */
package com.cm.digger.view.gdx.screens;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.impl.SplashScreen;

public class DiggerSplashScreen extends SplashScreen {

    @Override
    protected void showInternal() {
        // Assigned before the superclass call; atlas is read only after that call.
        atlasPath = "atlases/ui-loading";
        super.showInternal();
        TextureAtlas.AtlasRegion r = atlas.findRegion("title");
        Image title = new Image(r);
        addActor(title);
        GdxHelper.center(title);
        GdxHelper.centerOrigin(title);
        title.color.a = 0;
        title.action(FadeIn.$(0.5f));

    }
}
