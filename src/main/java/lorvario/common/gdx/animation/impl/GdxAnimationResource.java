/*
 * Holds the light-layer resources of one animation, sorted by role into default, back, front and
 * unit lists, next to the Animation they came from. Each add method creates its list on first use,
 * so a getter returns null, not an empty list, for any role that never got a layer. Lists keep the
 * order in which the add calls were made.
 */
package lorvario.common.gdx.animation.impl;

import java.util.ArrayList;
import java.util.List;

import lorvario.animation.Animation;

public class GdxAnimationResource {

    /**
     * Null until addToDefaultLayer first runs; the back, front and unit lists follow the same lazy
     * rule through their own add methods.
     */
    private List<GdxLightLayerResource> mDefaultLayerResources;
    private List<GdxLightLayerResource> mBackLayerResources;
    private List<GdxLightLayerResource> mFrontLayerResources;
    private List<GdxLightLayerResource> mUnitLayerResources;

    private Animation mAnimation;

    public GdxAnimationResource(Animation animation) {
        this.mAnimation = animation;
    }

    public void addToFrontLayer(GdxLightLayerResource lightLayer) {
        if (mFrontLayerResources == null) {
            mFrontLayerResources = new ArrayList<GdxLightLayerResource>();
        }
        mFrontLayerResources.add(lightLayer);
    }

    public void addToBackLayer(GdxLightLayerResource lightLayer) {
        if (mBackLayerResources == null) {
            mBackLayerResources = new ArrayList<GdxLightLayerResource>();
        }
        this.mBackLayerResources.add(lightLayer);
    }

    public void addToUnitLayer(GdxLightLayerResource gdxLightLayer) {
        if (mUnitLayerResources == null) {
            mUnitLayerResources = new ArrayList<GdxLightLayerResource>();
        }
        this.mUnitLayerResources.add(gdxLightLayer);
    }

    public void addToDefaultLayer(GdxLightLayerResource lightLayer) {
        if (mDefaultLayerResources == null) {
            mDefaultLayerResources = new ArrayList<GdxLightLayerResource>();
        }
        mDefaultLayerResources.add(lightLayer);
    }

    /**
     * Returns the stored list itself, not a copy, or null when addToBackLayer was never called;
     * the other getters behave the same way.
     */
    public List<GdxLightLayerResource> getBackLayerResources() {
        return mBackLayerResources;
    }

    public List<GdxLightLayerResource> getFrontLayerResources() {
        return mFrontLayerResources;
    }

    public List<GdxLightLayerResource> getUnitLayerResources() {
        return mUnitLayerResources;
    }

    public List<GdxLightLayerResource> getDefaultLayerResources() {
        return mDefaultLayerResources;
    }

    public Animation getAnimation() {
        return mAnimation;
    }
}
