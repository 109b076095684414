/*
 * Builds animation sets from an id, from one animation plus an atlas location, or from an
 * animation set plus a loaded texture atlas. It also builds set resources from an id.
 */
package lorvario.common.gdx.animation;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import lorvario.animation.Animation;
import lorvario.animation.AnimationSet;
import lorvario.common.gdx.animation.impl.GdxAnimationSetResource;

public interface GdxAnimationFactory {

    GdxAnimationSet getGdxAnimationSet(String id);

    GdxAnimationSet getGdxAnimationSet(Animation animation, String atlasLocation);
    
    GdxAnimationSet getGdxAnimationSet(AnimationSet animation, TextureAtlas atlas);
    
    GdxAnimationSetResource getGdxAnimationSetResource(String id);
}
