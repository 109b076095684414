/*
 * Routes the factory's loading calls to the GDX thread. Each override runs the inherited code
 * directly when already on that thread or when the cache holds the entry. Otherwise it calls
 * through a GdxThreadProxy, which queues the call as a game task and waits for its result or a
 * timeout. init must run before any call from another thread.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.GdxHelper;

/**
 * Factory that
 * <ul>
 * <li>calls the real method directly when on the GDX thread or when the resource is already cached</li>
 * <li>invokes the real method on the GDX thread otherwise</li>
 * </ul>
 */
public class GdxFactoryThreadProxy extends GdxFactoryImpl {
	GdxFactory proxy;

	GdxThreadProxy<GdxFactory> proxyFactory = new GdxThreadProxy<GdxFactory>();

	@Override
	public void init() {
		proxyFactory.iface = GdxFactory.class;
		proxyFactory.target = this;
		// The proxy's target is this same object, so a scheduled call re-enters the override on
		// the GDX thread and takes the direct branch.
		proxy = proxyFactory.createProxy();
	}

	@Override
	public TextureAtlas getTextureAtlas(String atlasFileName) {
		// A cache hit is served on the calling thread without scheduling.
		return GdxHelper.isGdxThread() ? super.getTextureAtlas(atlasFileName) : hasCache(TextureAtlas.class, atlasFileName)
				? super.getTextureAtlas(atlasFileName) : proxy.getTextureAtlas(atlasFileName);
	}

	@Override
	public TextureRegion getTextureRegion(String atlasFileName, String regionName) {
		// Once the atlas is cached, region lookups only read it and skip the thread hop.
		return GdxHelper.isGdxThread() ? super.getTextureRegion(atlasFileName, regionName) : hasCache(TextureAtlas.class,
				atlasFileName) ? super.getTextureRegion(atlasFileName, regionName) : proxy.getTextureRegion(atlasFileName,
				regionName);
	}

	@Override
	public Texture getTexture(String path) {
		return GdxHelper.isGdxThread() ? super.getTexture(path) : hasCache(TextureAtlas.class, path) ? super.getTexture(path)
				: proxy.getTexture(path);
	}

	@Override
	public NinePatch getNinePatch(String key) {
		return GdxHelper.isGdxThread() ? super.getNinePatch(key) : hasCache(NinePatch.class, key) ? super.getNinePatch(key)
				: proxy.getNinePatch(key);
	}

	@Override
	public Skin getSkin(String name) {
		return GdxHelper.isGdxThread() ? super.getSkin(name) : hasCache(Skin.class, name) ? super.getSkin(name) : proxy
				.getSkin(name);
	}

	@Override
	public SpriteBatch getSpriteBatch() {
		// Never cached, so off-thread callers always go through the proxy.
		return GdxHelper.isGdxThread() ? super.getSpriteBatch() : proxy.getSpriteBatch();
	}
}
