/*
 * Light variant of the animation factory. getGdxAnimationSet(String) builds a
 * GdxAnimationSetResource from the id and both factories and wraps it in a
 * GdxLightAnimationSetImpl taken from the injected pool. The overloads taking an Animation or an
 * AnimationSet with an atlas call LangHelper.throwNotImplemented and otherwise return null.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import lorvario.animation.Animation;
import lorvario.animation.AnimationFactory;
import lorvario.animation.AnimationSet;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.Pool;

@Bean
public class GdxAnimationFactoryLightImpl extends GenericBean implements GdxAnimationFactory {

    /** default atlas location, used when none is given */
    public static final String DEFAULT_ATLAS_LOCATION = "";
    /**
     * Both factories are passed to every GdxAnimationSetResource built here, so they need values
     * before the first get call.
     */
    public AnimationFactory animationFactory;
    public GdxFactory gdxFactory;
    @Autowired
    public Pool<GdxLightAnimationSetImpl> pool;

    @Override
    public GdxAnimationSet getGdxAnimationSet(String id) {
        if (isDebugEnabled())
            debug("Creating light GdxAnimationSet from id=" + id);

        GdxAnimationSetResource res = GdxAnimationSetResource.$(id, animationFactory,
                            gdxFactory);

        // As in the full factory, the set is taken from the pool and given that pool. Here no
        // AnimationSet or animations are built up front, only the resource.
        GdxLightAnimationSetImpl gdxAnimationSet = pool.get();
        gdxAnimationSet.animationSetResource = res;
        gdxAnimationSet.pool = pool;

        return gdxAnimationSet;
    }
   
    @Override
    public GdxAnimationSet getGdxAnimationSet(AnimationSet animationSet, TextureAtlas atlas) {
        LangHelper.throwNotImplemented();
        return null;
    }

    @Override
    public GdxAnimationSet getGdxAnimationSet(Animation animation, String atlasLocation) {
        LangHelper.throwNotImplemented();
        return null;
    }

    @Override
    public GdxAnimationSetResource getGdxAnimationSetResource(String id) {
        if (isDebugEnabled())
            debug("Creating GdxAnimationSetResource from id=" + id);
        return GdxAnimationSetResource.$(id, animationFactory, gdxFactory);
    }

}
