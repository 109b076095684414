package lorvario.common.gdx.impl;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import lorvario.common.gdx.ScreenStage;

/**
 * Splash screen that applies its own frame delay while shown and optionally loads an atlas.
 */
public class SplashScreen extends ScreenStage {

	protected String atlasPath;
	protected TextureAtlas atlas;

	/**
	 * Frame delay applied while shown
	 */
	public long frameDelay = 200L;

	long savedFrameDelay;

	@Override
	protected void showInternal() {
		// Saved on show and restored on hide, so the splash delay applies only while it is
		// visible.
		savedFrameDelay = game.getFrameDelay();
		game.setFrameDelay(frameDelay);
		if (atlasPath != null) {
			loadAtlas();
		}
	}

	@Override
	protected void onHide() {
		game.setFrameDelay(savedFrameDelay);
		super.onHide();
	}

	protected void loadAtlas() {
		// Loaded directly on every show, with no atlas prefix and bypassing the factory cache.
		FileHandle fh = GdxFactoryImpl.getFileHandle(atlasPath);
		atlas = new TextureAtlas(fh);
	}
}
