/*
 * Collection of GdxLightAnimation objects looked up by id, able to list all ids and reset.
 */
package lorvario.common.gdx.animation;

public interface GdxLightAnimationSet {

    boolean containsAnimation(String id);

    String[] getAllAnimationIDs();

    GdxLightAnimation getAnimation(String id);

    String getId();
    
    void reset();
}
