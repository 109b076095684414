/*
 * Turns configuration text into libGDX objects for a fixed set of target types. Most lookups go to
 * GdxFactory or GdxAnimationFactory beans, which are fetched from the context on first use and
 * then cached. A null value yields null. An unsupported type goes to throwInvalidType, and any
 * exception is reported through throwError with the target class and the text.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.NinePatchImage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Scaling;

import lorvario.animation.v2.impl.ClipFactory;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.common.gdx.animation.v2.PlayerGdxAdapter;
import lorvario.common.gdx.util.Insets2DFloat;
import lorvario.util.lang.StringHelper;
import lorvario.xstream.impl.AbstractConverter;

public class GdxConverter extends AbstractConverter<Object> {
	/**
	 * The types passed to the superclass as handled; getValue has a branch for each of them.
	 */
	static Class<?>[] SUPPORTED_CLASSES = {
			NinePatch.class,
			SpriteBatch.class,
			TextureAtlas.class,
			TextureRegion.class,
			NinePatchImage.class,
			Image.class,
			TextButton.class,
			Label.LabelStyle.class,
			Insets2DFloat.class,
			GdxAnimationSet.class,
			PlayerGdxAdapter.class

	};

	public GdxConverter() {
		super(SUPPORTED_CLASSES);

	}

	ClipFactory clipFactory;

	GdxAnimationFactory gdxAnimationFactory;

	GdxFactory gdxFactory;

	/**
	 * Fetched lazily, so the context only has to provide the bean by the first conversion.
	 */
	protected GdxFactory getGdxFactory() {
		if (gdxFactory == null) {
			gdxFactory = context.getBean(GdxFactory.class);
		}
		return gdxFactory;
	}

	protected GdxAnimationFactory getGdxAnimationFactory() {
		if (gdxAnimationFactory == null) {
			gdxAnimationFactory = context.getBean(GdxAnimationFactory.class);
		}
		return gdxAnimationFactory;
	}

	@Override
	public <T> T getValue(String value, Class<T> clazz) {
		try {
			Object result = null;
			if (value != null) {
				// The branches are tested in order, and the first match wins.
				if (isAssignableFrom(clazz, NinePatch.class)) {
					result = getGdxFactory().getNinePatch(value);
				} else if (isAssignableFrom(clazz, SpriteBatch.class)) {
					// The text is ignored; only a non-null value is needed to reach this branch.
					result = getGdxFactory().getSpriteBatch();
				} else if (isAssignableFrom(clazz, TextureAtlas.class)) {
					result = getGdxFactory().getTextureAtlas(value);
				} else if (isAssignableFrom(clazz, TextureRegion.class)) {
					result = getGdxFactory().getTextureRegion(value);
				} else if (isAssignableFrom(clazz, Image.class)) {
					TextureRegion region = getGdxFactory().getTextureRegion(value);
					result = new Image(region, Scaling.stretch, 1, value);
				} else if (isAssignableFrom(clazz, Insets2DFloat.class)) {
					// The text is split into tokens, and four integers are parsed from them for
					// the insets.
					String[] tokens = StringHelper.tokens(value);
					int[] ints = StringHelper.parseInts(tokens, 4);
					result = new Insets2DFloat(ints);
				} else if (isAssignableFrom(clazz, NinePatchImage.class)) {
					NinePatch ninePatch = getGdxFactory().getNinePatch(value);
					result = new NinePatchImage(ninePatch);
				} else if (isAssignableFrom(clazz, TextButton.class)) {
					result = getGdxFactory().createTextButton(value);
				} else if (isAssignableFrom(clazz, Label.LabelStyle.class)) {
					result = getGdxFactory().getStyle(value, Label.LabelStyle.class);
				} else if (isAssignableFrom(clazz, GdxAnimationSet.class)) {
					result = getGdxAnimationFactory().getGdxAnimationSet(value);
				} else if (isAssignableFrom(clazz, PlayerGdxAdapter.class)) {
					// Takes an adapter bean from the context and binds it to the text before
					// returning it.
					PlayerGdxAdapter adapter = context.getBean(PlayerGdxAdapter.class);
					adapter.bind(value);
					result = adapter;
				} else {
					throwInvalidType(value, clazz);
				}
			}
			return (T) result;
		} catch (Exception e) {
			throwError("Failed get value of class " + clazz + " from text: " + value,
					e);
			// Reached only if throwError returns normally.
			return null;
		}
	}

}
