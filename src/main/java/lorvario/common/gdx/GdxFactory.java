/*
 * Contract for obtaining graphics resources by resource string or file handle: textures, regions,
 * nine-patches, atlases, skins, styles, a sprite batch and text buttons. A registry of listeners
 * is told each time a texture atlas is loaded.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import lorvario.util.lang.registry.Registry;

public interface GdxFactory {

    Registry<Listener> listeners();
    
    /**
     * ATLAS_TEXTURE_DELIMITER is defined as this same value, so changing this one changes both
     * separators.
     */
    final String SKIN_STYLE_DELIMITER = ">";
    String ATLAS_TEXTURE_DELIMITER = SKIN_STYLE_DELIMITER;

	NinePatch getNinePatch(String resource);

	TextureRegion getTextureRegion(String resource);

	TextureRegion getTextureRegion(String textureAtlasPath, String regionName);

	Texture getTexture(String resource);

	Texture getTexture(FileHandle fileHandle);

	TextureRegion getTextureRegion(FileHandle fileHandle);

	SpriteBatch getSpriteBatch();

	/**
	 * Loads skin from default skin resource.
	 */
	Skin getDefaultSkin();

	String getDefaultSkinName();

	/**
	 * Loads skin from given resource.
	 */
	Skin getSkin(String resource);

	TextureAtlas getTextureAtlas(String textureAtlas);
	
	<T> T getStyle(String skinResource, Class<T> class1);
	
    TextButton createTextButton(String text);

    public static interface Listener {

        void textureAtlasLoaded(TextureAtlas atlas);
    }
}
