/*
 * Builds a playable animation set from an id. The last path segment of the id is dropped to give
 * an atlas location. The injected animation factory returns the AnimationSet bean for that id, and
 * each of its animations becomes a group animation whose layers take texture regions from the
 * injected GdxFactory. The results, keyed by animation id, go into a new GdxGLAnimationSetImpl.
 * Both injected fields must be set before getGdxAnimationSet(String) is called.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.List;

import lorvario.animation.Animation;
import lorvario.animation.AnimationFactory;
import lorvario.animation.AnimationSet;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.impl.GenericBean;

public class GdxGLAnimationFactoryImpl extends GenericBean implements GdxAnimationFactory {

	/**
	 * Looked up by the bean id "animationFactory"; getGdxAnimationSet(String) asks it for the
	 * AnimationSet bean of the requested id.
	 */
	@Autowired(id = "animationFactory")
	public AnimationFactory animationFactory;

	@Autowired
	public GdxFactory gdxfactory;

	@Override
	public GdxAnimationSet getGdxAnimationSet(String id) {

		String atlasLocation;
		// The atlas location is everything before the last slash, so "a/b/c" gives "a/b". An id
		// with no slash gives an empty location, which createLayers treats as having no prefix.
		int n = id.lastIndexOf('/');
		if (n != -1) {
			atlasLocation = id.substring(0, n);
		} else {
			atlasLocation = "";
		}

		Class<String> keyClass = String.class;
		Class<GdxGLAnimationImpl> valueClass = GdxGLAnimationImpl.class;
		AnimationSet animSet = animationFactory.createBean(id);
		List<Animation> animations = animSet.getAnimations();
		int size = animations.size();
		// Sized to the number of animations, since exactly one entry is put per animation.
		ArrayMap<String, GdxGLAnimationImpl> amap = new ArrayMap<String, GdxGLAnimationImpl>(keyClass, valueClass, true, size);

		System.out.println("GdxGLAnimationFactoryImpl.getGdxAnimationSet() " + id);

		for (int i = 0; i < size; i++) {
			Animation anim = animations.get(i);
			GdxGLAnimationImpl gdxanim = 
					createAnimation(anim, atlasLocation);
			// Keyed by the animation's own id, which is the key GdxGLAnimationSetImpl.play(String)
			// looks up.
			amap.put(anim.getId(), gdxanim);
		}
		return new GdxGLAnimationSetImpl(amap, id);
	}

	private GdxGLAnimationImpl createAnimation(Animation anim,
			String atlasLocation) {
		// The group subclass is needed because the base class's drawRegion draws nothing.
		// gdxFactory must be assigned before createLayers, because createLayers fetches texture
		// regions through it.
		GdxGLAnimationImpl animation = new GdxGLGroupAnimationImpl();
		animation.gdxFactory = this.gdxfactory;
		animation.createLayers(anim, atlasLocation);
		return animation;
	}

	@Override
	public GdxAnimationSet getGdxAnimationSet(AnimationSet animationSet, TextureAtlas atlas) {
		LangHelper.throwNotImplemented();
		return null;
	}

	@Override
	public GdxAnimationSet getGdxAnimationSet(Animation anim, String atlasLocation) {
		LangHelper.throwNotImplemented();
		return null;
	}

	@Override
	public GdxAnimationSetResource getGdxAnimationSetResource(String path) {
		LangHelper.throwNotImplemented();
		return null;
	}
}
