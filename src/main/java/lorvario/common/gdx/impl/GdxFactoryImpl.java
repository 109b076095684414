/*
 * Loads and caches libGDX resources (texture atlases, textures, nine-patches and skins), resolving
 * names against configurable asset prefixes through getFileHandle. Each loader looks in one shared
 * map keyed by type simple name plus key, builds the resource only on a miss and then stores it,
 * so repeated calls with the same key return the same instance. Region and nine-patch lookups are
 * built on the texture and atlas loaders. Loaded skins fall back to those same lookups for regions
 * and nine-patches they do not define. Registered listeners hear of each atlas that is newly
 * loaded.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

import lorvario.common.gdx.GdxFactory;
import lorvario.context.IContext;
import lorvario.context.IContextAware;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;

public class GdxFactoryImpl extends GenericBean implements GdxFactory, IContextAware {

	/**
	 * getFileHandle treats any path containing this character as absolute.
	 */
	public static final char COLON = ':';

	private static final String DEFAULT_SKIN = "default";

	public static final String JSON_SUFFIX = ".json";
	public static final String PNG_SUFFIX = ".png";
	public static final String PREFIX_ASSETS = "assets/";
	public static final String SLASH = "/";

	protected IContext context;
	/**
	 * These prefixes are prepended to relative names only. With the default prefix, atlas "ui"
	 * becomes "atlases/ui".
	 */
	public String atlasFilePrefix = "atlases/";
	public String textureFilePrefix = "textures/";
	public String skinFilePrefix = "skins/";

	/**
	 * Only notified when getTextureAtlas actually loads an atlas, not on cache hits.
	 */
	Registry<Listener> listeners = new RegistryImpl<Listener>();

	/**
	 * Loaded resources, keyed by type simple name and resource key
	 */
	protected Map<String, Object> cache = new HashMap<String, Object>();

	/**
	 * Cleared when atlas loading runs out of memory, before the single retry.
	 */
	@Autowired
	public PoolManager poolManager;

	@Override
	public final void setContext(IContext context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	protected <T> void putCache(Class<T> type, String key, T value) {
		// Prefixing with the type keeps equal keys of different types apart: "btn" is stored as
		// "Texture.btn" and as "NinePatch.btn".
		key = type.getSimpleName() + ("." + key);
		cache.put(key, value);
	}

	@SuppressWarnings("unchecked")
	protected <T> T getCache(Class<T> type, String key) {
		key = type.getSimpleName() + ("." + key);
		return (T) cache.get(key);
	}

	protected boolean hasCache(Class<?> type, String key) {
		// A stored null counts as absent.
		return getCache(type, key) != null;
	}

	/**
	 * Resolves an absolute path (containing a colon or starting with a slash) as is, otherwise an internal asset path
	 * with the optional prefix (and the assets directory outside Android).
	 */
	public static FileHandle getFileHandle(String assetPath, String prefix) {
		FileHandle file = null;

		Files.FileType type;

		// some absolute path
		if (assetPath.indexOf(COLON) != -1 || assetPath.startsWith(SLASH)) {
			type = Files.FileType.Absolute;
		} else {
			if (prefix != null) {
				assetPath = prefix + assetPath;
			}
			// Outside Android, internal files get an extra "assets/" directory. On desktop, "ui"
			// with prefix "atlases/" resolves to "assets/atlases/ui", while on Android it stays
			// "atlases/ui".
			if (!Application.ApplicationType.Android.equals(Gdx.app.getType())) {
				assetPath = PREFIX_ASSETS + assetPath;
			}
			type = Files.FileType.Internal;
		}

		file = Gdx.files.getFileHandle(assetPath, type);

		return file;
	}

	public static FileHandle getFileHandle(String assetPath) {
		return getFileHandle(assetPath, null);
	}

	@Override
	public TextureAtlas getTextureAtlas(final String name) {
		TextureAtlas atlas = (TextureAtlas) getCache(TextureAtlas.class, name);
		if (atlas == null) {
			FileHandle file = getFileHandle(name, atlasFilePrefix);

			if (isDebugEnabled()) {
				debug("Loading atlas '" + name + "' from '" + file + "'");
			}
			try {
				// The anonymous subclass only changes toString, so debug output prints
				// "TextureAtlas(name)".
				atlas = new TextureAtlas(file) {
					@Override
					public String toString() {
						return "TextureAtlas(" + name + ")";
					}
				};
			} catch (OutOfMemoryError e) {
				// clear pools and retry once
				poolManager.clear();
				System.gc();
				// The retry has no handler and keeps the default toString. A second
				// OutOfMemoryError propagates and nothing is cached.
				atlas = new TextureAtlas(file);
			}
			for (Listener l : listeners) {
				l.textureAtlasLoaded(atlas);
			}
			// Caching comes after the listeners run. If a listener throws, the atlas is not cached
			// and is loaded again on the next call.
			putCache(TextureAtlas.class, name, atlas);
		}

		return atlas;
	}

	@Override
	public TextureRegion getTextureRegion(String atlasFileName, String regionName) {
		// findRegion returns null for an unknown name, which is turned into an exception naming
		// both the atlas and the region.
		TextureAtlas.AtlasRegion region = getTextureAtlas(atlasFileName).findRegion(regionName);
		if (region == null) {
			throw new NullPointerException("Region '" + regionName + "' not found in atlas '" + atlasFileName + "'");
		}
		return region;
	}

	@Override
	public Texture getTexture(String path) {
		Texture t = (Texture) getCache(Texture.class, path);

		if (t == null) {
			FileHandle file = getFileHandle(path, textureFilePrefix);

			if (isDebugEnabled()) {
				debug("Loading texture '" + path + "' from '" + file + "'");
			}
			t = new Texture(file);
			putCache(Texture.class, path, t);
		}
		return t;
	}

	@Override
	public Texture getTexture(FileHandle file) {
		// Cached under the handle's path rather than a bare name, but in the same "Texture."
		// namespace as getTexture(String).
		Texture t = (Texture) getCache(Texture.class, file.path());
		if (t == null) {
			if (isDebugEnabled()) {
				debug("Loading texture '" + file.name() + "' from '" + file + "'");
			}
			t = new Texture(file);
			putCache(Texture.class, file.path(), t);
		}
		return t;
	}

	@Override
	public TextureRegion getTextureRegion(FileHandle file) {
		Texture t = getTexture(file);
		// Each call returns a new region object that shares the cached texture.
		TextureRegion r = new TextureRegion(t);
		return r;
	}

	@Override
	public TextureRegion getTextureRegion(String key) {
		// A key of the form "atlasPath>regionName" selects an atlas region, and a trailing ".png"
		// is dropped. For example, "ui>button.png" gives atlas "ui", region "button". A key
		// without ">" is a plain texture path.
		int colon = key.indexOf(">");
		if (colon != -1) {
			String atlasPath = key.substring(0, colon);
			String regionKey = key.substring(colon + ">".length());
			// normalize key
			if (regionKey.endsWith(PNG_SUFFIX)) {
				regionKey = regionKey.substring(0, regionKey.length() - PNG_SUFFIX.length());
			}
			return getTextureRegion(atlasPath, regionKey);
		}

		// plain texture path
		Texture t = getTexture(key);
		TextureRegion r = new TextureRegion(t);
		return r;
	}

	@Override
	public NinePatch getNinePatch(String key) {
		NinePatch p = (NinePatch) getCache(NinePatch.class, key);
		if (p == null) {
			TextureRegion textureRegion = getTextureRegion(key);

			// check for sizes in key like {3, 11, 17, 7}
			int braceBegin = key.indexOf('{');
			int braceEnd = key.indexOf('}');
			if (braceBegin != -1 && braceEnd > braceBegin) {
				String leftMarker = key.substring(braceBegin + 1, braceEnd);
				String[] patches = StringHelper.tokens(leftMarker);
				if (patches.length > 0) {
					int[] patchesInt = StringHelper.parseInts(patches, 4);
					p = new NinePatch(textureRegion, patchesInt[0], patchesInt[1], patchesInt[2], patchesInt[3]);
				}
			}

			// The single-region constructor builds a patch with only a center part.
			if (p == null) {
				// fallback
				p = new NinePatch(textureRegion);
			}

			putCache(NinePatch.class, key, p);
		}
		return p;
	}

	@Override
	public Skin getSkin(String name) {
		Skin skin = (Skin) getCache(Skin.class, name);
		if (skin == null) {
			try {
				// Skin "default" reads skins/default.json together with its one image
				// skins/default.png. Both go through getFileHandle, so the assets prefix rule
				// applies to them too.
				FileHandle file = getFileHandle(name + JSON_SUFFIX, skinFilePrefix);

				// single texture image per skin
				FileHandle textureAtlasFile = getFileHandle(name + PNG_SUFFIX, skinFilePrefix);

				if (isDebugEnabled()) {
					debug("Loading skin '" + name + "' from file '" + file + "', texture from '" + textureAtlasFile
							+ "'");
				}

				// getResource is overridden so that style JSON can name regions or nine-patches
				// that are not in the skin image. On a GdxRuntimeException the name is resolved
				// through this factory instead, for example "ui>icon" via getTextureRegion.
				skin = new Skin(file, textureAtlasFile) {

					@Override
					public <T> T getResource(String name, Class<T> type) {
						T t;

						try {
							t = super.getResource(name, type);
						} catch (GdxRuntimeException e) {
							// not found in skin, resolve through the factory
							if (TextureRegion.class.equals(type)) {
								t = (T) GdxFactoryImpl.this.getTextureRegion(name);
								// Regions found this way are added to the skin, so later lookups
								// hit the skin directly. Nine-patches are not added and stay
								// cached in the factory only.
								addResource(name, t);
							}
							else if (NinePatch.class.equals(type) && name != null) {
								t = (T) GdxFactoryImpl.this.getNinePatch(name);
							} else {
								// Any other resource type keeps the original failure.
								throw e;
							}
						}

						return t;
					}
				};

				putCache(Skin.class, name, skin);
			} catch (Exception e) {
				// On failure the skin is not cached, so a later call tries to load it again.
				LangHelper.throwRuntime("Failed to load skin: " + name, e);
			}
		}
		return skin;
	}

	@Override
	public TextButton createTextButton(String text) {
		// Needs setContext to have run first. The button comes from the context and only its text
		// is set here.
		TextButton res = context.getBean(TextButton.class);
		res.setText(text);
		return res;
	}

	@Override
	public SpriteBatch getSpriteBatch() {
		// Not cached: every call returns a new batch, owned by the caller.
		SpriteBatch batch = new SpriteBatch();
		return batch;
	}

	@Override
	public <T> T getStyle(String key, Class<T> styleClass) {
		// The key "menu>title" loads skin "menu" and returns its style "title" of the requested
		// class. A key without ">" is rejected.
		int colon = key.indexOf(">");
		if (colon == -1) {
			throw new IllegalArgumentException("Invalid style specification: " + key + ", "
					+ "must be 'skinName>styleName");
		}
		String skinName = key.substring(0, colon);
		String styleName = key.substring(colon + ">".length());
		Skin skin = getSkin(skinName);
		return skin.getStyle(styleName, styleClass);
	}

	@Override
	public Skin getDefaultSkin() {
		return getSkin(getDefaultSkinName());
	}

	@Override
	public String getDefaultSkinName() {
		// The "skin" system property overrides the default name. For example, skin=dark selects
		// skins/dark.json.
		String skinName = LangHelper.nvl(System.getProperty("skin"), DEFAULT_SKIN);
		return skinName;
	}

	@Override
	public Registry<Listener> listeners() {
		// This is the live registry, so registering on it affects later atlas loads.
		return listeners;
	}
}
