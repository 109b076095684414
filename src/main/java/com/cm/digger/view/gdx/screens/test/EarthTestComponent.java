/*
 * Builds one 50x50 texture region in init and draws it at (100, 100) on every draw call. A 50x50
 * block of the DiggingArea atlas region is copied into pmCell with blending off. It is then
 * blended onto a new pixmap with SourceOver, and that pixmap is uploaded into the corner of a
 * 1024x512 texture. loadWorldResources and destroyWorldResources do nothing, so the
 * destroyWorldResources call in loadDiggingArea has no effect.
 */
package com.cm.digger.view.gdx.screens.test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cm.digger.helpers.PixmapHelper;
import com.cm.digger.view.gdx.components.world.AbstractWorldComponent;

import lorvario.common.gdx.GdxFactory;
import lorvario.context.impl.annotations.Autowired;

public class EarthTestComponent extends AbstractWorldComponent {
	/**
	 * Fully transparent black, used to clear pmCell before the copy.
	 */
	private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 0);

	@Autowired
	public GdxFactory gdxFactory;

	private Pixmap digginagArea;

	public TextureRegion diggingAreaTextureRegion;

	private Pixmap pmCell;

	private Texture worldTextureToRender;
	private TextureRegion trToRender;

	public TextureRegion maskCellEdgeOutlineWTextureRegion;

	@Override
	public void init() {
		super.init();

		loadDiggingArea();
		Pixmap gfxPixmap = new Pixmap(50, 50,
				Pixmap.Format.RGBA8888);
		
		// Pixmap.setBlending is a global setting; with None, fill and drawPixmap overwrite
		// destination pixels, alpha included, so transparent source pixels stay transparent
		// instead of mixing.
		Pixmap.setBlending(Pixmap.Blending.None);

		pmCell = new Pixmap(50, 50,
				Pixmap.Format.RGBA8888);
		pmCell.setColor(TRANSPARENT_COLOR);
		pmCell.fill();
		pmCell.drawPixmap(digginagArea, 0, 0, 0, 0, 50, 50);
		
		// SourceOver is restored so that the composite onto gfxPixmap, and any later pixmap
		// drawing, blends by alpha again.
		Pixmap.setBlending(Pixmap.Blending.SourceOver);
		gfxPixmap.drawPixmap(pmCell, 0, 0, 0, 0, 50, 50);
		// Only the top-left 50x50 of this texture gets pixels; trToRender covers just that area.
		worldTextureToRender = new Texture(1024, 512,
				Pixmap.Format.RGBA8888);

		worldTextureToRender.draw(gfxPixmap, 0, 0);

		trToRender = new TextureRegion(worldTextureToRender, 0, 0,
				gfxPixmap.getWidth(), gfxPixmap.getHeight());
		// gfxPixmap is disposed once its pixels are uploaded to the texture.
		gfxPixmap.dispose();

	}

	@Override
	public void draw(SpriteBatch spriteBatch, float parentAlpha) {
		// Skips drawing until init has built the region.
		if (trToRender != null) {
			spriteBatch.draw(trToRender, 100, 100);
		}
	}

	private void loadDiggingArea() {
		destroyWorldResources();

		diggingAreaTextureRegion = gdxFactory
				.getTextureRegion("ui-game-mongolia>DiggingArea");
		// libGDX setRegion with ints takes pixel coordinates in the whole texture, so this is (10,
		// 10) of the atlas page, not an offset inside DiggingArea.
		diggingAreaTextureRegion.setRegion(10, 10, 50, 50);

		digginagArea = PixmapHelper
				.getPixmapFromTextureRegion(diggingAreaTextureRegion);

	}

	@Override
	public void loadWorldResources() {

	}

	@Override
	public void destroyWorldResources() {

	}

}
