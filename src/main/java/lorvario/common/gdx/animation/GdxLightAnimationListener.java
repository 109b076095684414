/*
 * Callbacks for a GdxLightAnimation starting, finishing or being stopped.
 */
package lorvario.common.gdx.animation;

public interface GdxLightAnimationListener {

    void playbackFinished(GdxLightAnimation anim);

    void playbackStarted(GdxLightAnimation anim);

    void playbackStopped(GdxLightAnimation anim);

}
