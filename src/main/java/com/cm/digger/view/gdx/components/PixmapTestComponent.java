/*
 * Copies the foreground image's atlas region into a new 1024×1024 pixmap and rewrites the low 8
 * bits of each pixel in its top-left 255×255 block with the pixel's column index. It then shows
 * the result as a new texture over the background image. All of this runs once, in init.
 */
package com.cm.digger.view.gdx.components;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.context.impl.annotations.Autowired;

public class PixmapTestComponent extends AbstractComponent {

    @Autowired("ui-game-mongolia>TunnelBackground")
    public Image background;

    @Autowired("ui-game-mongolia>mongoliaDiggingArea")
    public Image foreground;

    @Override
    public void init() {
        super.init();

        addActor(background);
        addActor(foreground);

        TextureRegion region = foreground.getRegion();

        TextureData textureData = region.getTexture().getTextureData();
        // prepare has to run before consumePixmap can hand out the pixel data.
        textureData.prepare();
        Pixmap pixmap = textureData.consumePixmap();

        Gdx2DPixmap pm = GdxHelper.createGdx2DPixmap(1024, 1024);
        Pixmap pixmap2 = new Pixmap(pm);
        // The region is copied to the origin of the new pixmap, so a read at (0, 0) returns the
        // region's top-left pixel.
        pixmap2.drawPixmap(pixmap, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());


        Pixmap.setBlending(Pixmap.Blending.None);
        for (int x = 0; x < 255; x ++) {
            for (int y = 0; y < 255; y ++) {
                int rgba = pixmap2.getPixel(x, y);
                // The low 8 bits are cleared and then set to x: column 0 gets 0 and column 200
                // gets 200, a ramp across the block. Pixels from column or row 255 onward keep
                // their copied values.
                rgba &= ~0xFF;
                rgba |= x;
                pm.setPixel(x, y, rgba);
            }
        }
        Texture texture = GdxHelper.createTexture(pm);
        // The new region starts at the texture's origin and keeps the original region's width and
        // height, matching where the copy was drawn.
        region = new TextureRegion(texture, region.getRegionWidth(), region.getRegionHeight());
        foreground.setRegion(region);
    }
}
