/*
 * Builds scene2d animation sets from AnimationSet definitions. Each Animation becomes a
 * GdxAnimationImpl whose layers are GdxLayer groups, each holding one pooled image. Texture
 * regions come either from bitmap ids resolved through a pooled TextureRegionGdxAnimationFactory
 * with an atlas-location and set-id prefix, or from a given TextureAtlas through a pooled
 * TextureAtlasGdxAnimationFactory. The animations are keyed by id in an ArrayMap and placed in a
 * GdxAnimationSetImpl taken from the injected pool, which also receives that pool.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.List;

import lorvario.animation.Animation;
import lorvario.animation.AnimationFactory;
import lorvario.animation.AnimationSet;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.animation.GdxAnimation;
import lorvario.common.gdx.animation.GdxAnimationFactory;
import lorvario.common.gdx.animation.GdxAnimationSet;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.Pool;

@Bean
public class GdxAnimationFactoryImpl extends GenericBean implements GdxAnimationFactory {

    /**
     * The three layer ids are compared with each layer's id to route its group into the back,
     * front or unit-back group of the animation. Any other id makes the layer a direct child of
     * the animation.
     */
    protected static final String BACK_LAYER_ID = "back";
    /** default atlas location, used when none is given */
    public static final String DEFAULT_ATLAS_LOCATION = "";

    protected static final String FRONT_LAYER_ID = "front";
    protected static final Object BACK_UNIT_LAYER_ID = "unit_back";
    /**
     * animationFactory is used by getGdxAnimationSet(String) and getGdxAnimationSetResource, and
     * gdxFactory is handed to the region factory and to resources. Both need values before those
     * calls.
     */
    public AnimationFactory animationFactory;
    public GdxFactory gdxFactory;
    @Autowired
    public Pool<GdxAnimationSetImpl> pool;

    @Override
    public GdxAnimationSet getGdxAnimationSet(String id) {
        if (isDebugEnabled())
            debug("Creating GdxAnimationSet from id=" + id);
        // For an id a/b/c, the location is the default location followed by a/b. An id without a
        // slash keeps the default location alone.
        int animationIndex = id.lastIndexOf('/');
        String atlasLocation = DEFAULT_ATLAS_LOCATION;
        if (animationIndex != -1) {
            atlasLocation = atlasLocation + id.substring(0, animationIndex);
        }
        // The full id, slash part included, is what creates the AnimationSet.
        AnimationSet animationSet = animationFactory.createBean(id);
        List<Animation> animations = animationSet.getAnimations();
        // The map is sized to the number of animations and keyed by each animation's id.
        ArrayMap<String, GdxAnimationImpl> gdxAnimations = new ArrayMap(String.class, GdxAnimationImpl.class, true,
                            animations.size());
        for (int j = 0, animationsSize = animations.size(); j < animationsSize; j++) {
            Animation animation = animations.get(j);
            // The cast holds because the IBeanFactory overload builds every animation through
            // GdxAnimationImpl.$.
            GdxAnimationImpl gdxAnimation = (GdxAnimationImpl) getGdxAnimation(animation, atlasLocation);
            gdxAnimations.put(animation.getId(), gdxAnimation);
        }

        return createAnimationSet(animationSet, gdxAnimations);
    }

    @Override
    public GdxAnimationSet getGdxAnimationSet(final AnimationSet animationSet, TextureAtlas atlas) {

        List<Animation> animations = animationSet.getAnimations();
        ArrayMap<String, GdxAnimationImpl> gdxAnimations = new ArrayMap<String, GdxAnimationImpl>(String.class,
                            GdxAnimationImpl.class, true, animations.size());

        for (int j = 0, animationsSize = animations.size(); j < animationsSize; j++) {
            Animation animation = animations.get(j);
            GdxAnimationImpl gdxAnimation = (GdxAnimationImpl) getGdxAnimation(animation, atlas);
            gdxAnimations.put(animation.getId(), gdxAnimation);
        }

        return createAnimationSet(animationSet, gdxAnimations);
    }

    /**
     * Makes sure a non-empty location ends in a slash, then stores location, set id and '>' as the
     * factory's prefiks. For example, location units and set knight give units/knight>.
     */
    public GdxAnimation getGdxAnimation(final Animation animation, String atlasLocation) {

        if (StringHelper.isEmpty(atlasLocation)) {
            atlasLocation = DEFAULT_ATLAS_LOCATION;
        } else if (!atlasLocation.endsWith("/")) {
            atlasLocation = atlasLocation + "/";
        }

        // optimize to reduce 'IBeanFactory' creation
        final TextureRegionGdxAnimationFactory beanFactory = TextureRegionGdxAnimationFactory.$();
        beanFactory.prefiks = atlasLocation + animation.getAnimationSet().getId() + ">";
        beanFactory.gdxFactory = gdxFactory;

        GdxAnimation result = getGdxAnimation(animation, beanFactory);
        // The factory goes back to its pool right after building. Each region it returned is
        // already held by an image, so it is not needed afterwards.
        beanFactory.release();
        return result;
    }

    public GdxAnimation getGdxAnimation(final Animation animation, TextureAtlas atlas) {

        // optimize to reduce 'IBeanFactory' creation
        final TextureAtlasGdxAnimationFactory beanFactory = TextureAtlasGdxAnimationFactory.$();
        beanFactory.textureAtlas = atlas;

        // Same pattern as the location overload: obtain, use once, release.
        GdxAnimation result = getGdxAnimation(animation, beanFactory);
        beanFactory.release();
        return result;
    }

    /**
     * Creates one GdxAnimationImpl with one GdxLayer per layer, stored in reverse order. Layers
     * L0, L1, L2 fill the array as L2, L1, L0. A layer without a bitmap still takes its slot but
     * gets no image and is attached to no group.
     */
    public GdxAnimation getGdxAnimation(final Animation animation, IBeanFactory<TextureRegion, String> beanFactory) {
        List<Layer> layers = animation.getLayers();
        GdxLayer[] gdxLayers = new GdxLayer[layers.size()];
        GdxAnimationImpl anim = GdxAnimationImpl.$(this, animation, gdxLayers);

        // layers are stored in reverse order
        int gdxLayerIndex = 0;
        for (int i = layers.size() - 1; i >= 0; i--, gdxLayerIndex++) {
            Layer layer = layers.get(i);

            GdxLayer gdxLayer = GdxLayer.$(layer);
            gdxLayers[gdxLayerIndex] = gdxLayer;

            String bitmapId = layer.getBitmap();
            if (bitmapId != null) {

                String layerId = layer.getId();
                if (FRONT_LAYER_ID.equals(layerId)) {
                    anim.addToFrontLayer(gdxLayer);
                } else if (BACK_LAYER_ID.equals(layerId)) {
                    anim.addToBackLayer(gdxLayer);
                } else if (BACK_UNIT_LAYER_ID.equals(layerId)) {
                    anim.addToUnitBackLayer(gdxLayer);
                } else {
                    anim.addActor(gdxLayer);
                }

                // The region is looked up by bitmap id through whichever factory was passed in,
                // wrapped in a pooled image and made the layer's only child.
                gdxLayer.addActor(GdxAnimationImage.$(beanFactory.createBean(bitmapId)));
            }
        }

        return anim;
    }

    @Override
    public GdxAnimationSet getGdxAnimationSet(Animation animation, String atlasLocation) {
        GdxAnimation anim = getGdxAnimation(animation, atlasLocation);
        ArrayMap<String, GdxAnimationImpl> gdxAnimations = new ArrayMap<String, GdxAnimationImpl>(String.class,
                            GdxAnimationImpl.class, true, 1);
        gdxAnimations.put(animation.getId(), (GdxAnimationImpl) anim);

        return createAnimationSet(new AnimationSet(), gdxAnimations);
    }

    private GdxAnimationSet createAnimationSet(AnimationSet animationSet,
                        ArrayMap<String, GdxAnimationImpl> gdxAnimations) {
        
        GdxAnimationSetImpl set = pool.get();
        // The assignment inside assert records where the set was allocated only when assertions
        // are enabled. resetStack is cleared so a reused set does not carry an earlier trace.
        assert (set.allocationStack = StringHelper.getStackTrace()) != null;
        set.resetStack = null;
        set.animationSet = animationSet;
        set.animations = gdxAnimations;
        // Each set is given the same pool it was taken from.
        set.pool = pool;
        
        return set;
    }

    @Override
    public GdxAnimationSetResource getGdxAnimationSetResource(String id) {
        if (isDebugEnabled())
            debug("Creating GdxAnimationSetResource from id=" + id);
        return GdxAnimationSetResource.$(id, animationFactory, gdxFactory);
    }

}
