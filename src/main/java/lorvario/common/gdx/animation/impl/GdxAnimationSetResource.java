/*
 * Builds, for an animation set id, the per-animation layer resources from which light animations
 * are made. $ loads the AnimationSet through the given AnimationFactory, turns every layer's
 * bitmap into an image via a shared TextureRegionGdxAnimationFactory, and files each layer that
 * has a bitmap under front, back, unit or default by its id. The texture factory gets its prefiks
 * and gdxFactory set for the build and is released afterwards. getAnimation then wraps one stored
 * resource with GdxLightAnimationImpl.$.
 */
package lorvario.common.gdx.animation.impl;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.animation.Animation;
import lorvario.animation.AnimationFactory;
import lorvario.animation.AnimationSet;
import lorvario.animation.Layer;
import lorvario.common.gdx.GdxFactory;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.arraymap.ArrayMap;
import lorvario.util.lang.bean.IBeanFactory;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class GdxAnimationSetResource {

    /**
     * Static map keyed by animation set id that $ checks first; a hit returns the stored instance
     * without rebuilding anything.
     */
    private static final Map<String, GdxAnimationSetResource> pool = new HashMap<String, GdxAnimationSetResource>();
    private AnimationSet animationSet;
    private ArrayMap<String, GdxAnimationResource> animationResources;

    protected transient Log log = LogFactory.getLog(getClass());

    /**
     * Instances come only from $ or createGdxAnimationResource.
     */
    private GdxAnimationSetResource() {
    }

    public static GdxAnimationSetResource $(final String animationId, AnimationFactory animationFactory,
            final GdxFactory gdxFactory) {
        GdxAnimationSetResource gdxAnimationResource = pool.get(animationId);
        if (gdxAnimationResource == null) {
            // prefix becomes the id up to its last '/', so 'units/hero' gives 'units'; an id
            // without '/' leaves it empty.
            String prefix = "";
            int lastIndexOfDiv = animationId.lastIndexOf('/');
            if (lastIndexOfDiv != -1) {
                prefix = prefix + animationId.substring(0, lastIndexOfDiv);
            }

            AnimationSet animationSet = animationFactory.createBean(animationId);
            List<Animation> animations = animationSet.getAnimations();
            int size = animations.size();

            ArrayMap<String, GdxAnimationResource> resources = new ArrayMap<String, GdxAnimationResource>(String.class,
                    GdxAnimationResource.class, true, size);

            TextureRegionGdxAnimationFactory textureRegionFactory = TextureRegionGdxAnimationFactory.$();

            // Each region name the factory creates is keyed under the set id followed by '>'.
            textureRegionFactory.prefiks = animationId + ">";
            textureRegionFactory.gdxFactory = gdxFactory;

            for (int i = 0; i < size; i++) {
                Animation animation = animations.get(i);
                GdxAnimationResource animationResource = createAnimationResourceWithPrefix(animation, prefix,
                        textureRegionFactory);
                resources.put(animation.getId(), animationResource);
            }

            // Released only after every animation has been converted, since each conversion calls
            // into it.
            textureRegionFactory.release();

            gdxAnimationResource = new GdxAnimationSetResource();
            gdxAnimationResource.animationSet = animationSet;
            gdxAnimationResource.animationResources = resources;

        }

        return gdxAnimationResource;
    }

    /**
     * Wraps ready-made parts without loading anything or consulting the static map.
     */
    public static GdxAnimationSetResource createGdxAnimationResource(AnimationSet animationSet,
            ArrayMap<String, GdxAnimationResource> animationResources) {
        GdxAnimationSetResource gdxAnimationResource = new GdxAnimationSetResource();
        gdxAnimationResource.animationSet = animationSet;
        gdxAnimationResource.animationResources = animationResources;
        return gdxAnimationResource;
    }

    /**
     * Adds a trailing '/' to a non-empty prefix, so 'units' becomes 'units/', then builds the
     * resource with the texture factory.
     */
    private static GdxAnimationResource createAnimationResourceWithPrefix(Animation animation, String prefix,
            final TextureRegionGdxAnimationFactory textureRegionFactory) {
        if (!StringHelper.isEmpty(prefix) && !prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        return createAnimationResource(animation, textureRegionFactory);
    }

    private static GdxAnimationResource createAnimationResource(Animation animation,
            final IBeanFactory<TextureRegion, String> textureRegionFactory) {
        List<Layer> layers = animation.getLayers();
        GdxLightLayerResource[] layerResources = new GdxLightLayerResource[layers.size()];

        GdxAnimationResource resource = new GdxAnimationResource(animation);
        int convertedLayerIndex = 0;
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            GdxLightLayerResource lightLayer = new GdxLightLayerResource(layer, GdxAnimationImage.$(textureRegionFactory.createBean(layer.getBitmap())));
            layerResources[convertedLayerIndex] = lightLayer;
            if (layer.getBitmap() != null) {

                String layerId = layer.getId();

                // 'front' and 'back' are matched literally and the unit layer by the factory's
                // constant; any other id, including null, goes to the default list.
                if ("front".equals(layerId)) {
                    resource.addToFrontLayer(lightLayer);
                } else if ("back".equals(layerId)) {
                    resource.addToBackLayer(lightLayer);
                } else if (GdxAnimationFactoryImpl.BACK_UNIT_LAYER_ID.equals(layerId)) {
                    resource.addToUnitLayer(lightLayer);
                } else {
                    resource.addToDefaultLayer(lightLayer);
                }

            }

            convertedLayerIndex++;
        }

        return resource;
    }

    /**
     * Drops the resources and the set; getAnimation and getId dereference both, so the instance
     * must not be used after this.
     */
    public void reset() {
        animationResources.clear();
        animationResources = null;
        animationSet = null;
        pool.remove(this);
    }

    /**
     * Throws NullPointerException naming the id for an unknown animation instead of returning
     * null.
     */
    public GdxLightAnimationImpl getAnimation(String animationId) {
        GdxAnimationResource a = animationResources.get(animationId);
        if (a == null) {
            throw new NullPointerException("No animation '" + animationId + "' for " + animationSet);
        }
        return GdxLightAnimationImpl.$(a);
    }

    public boolean containsAnimation(String animationId) {
        assert animationId != null;
        return animationResources.containsKey(animationId);
    }

    @Override
    public String toString() {
        return "GdxLightAnimationSet [] " + super.toString();
    }

    public String getId() {

        return animationSet.getId();
    }

    /**
     * Hands out the ArrayMap's keys field directly rather than a copy.
     */
    public String[] getAllAnimationIDs() {
        return animationResources.keys;
    }

}
