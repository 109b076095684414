/*
 * Callbacks for a GdxAnimationSet starting, finishing or being stopped. The nested Adapter
 * implements all three as empty methods, so a listener can override only the ones it needs.
 */
package lorvario.common.gdx.animation;

public interface GdxAnimationSetListener {
    void playbackStarted(GdxAnimationSet anim);

    void playbackFinished(GdxAnimationSet anim);

    void playbackStopped(GdxAnimationSet anim);

    public static class Adapter implements GdxAnimationSetListener {

        @Override
        public void playbackStarted(GdxAnimationSet anim) {
        }

        @Override
        public void playbackFinished(GdxAnimationSet anim) {
        }

        @Override
        public void playbackStopped(GdxAnimationSet anim) {
        }
    }
}
