/*
 * Gives an empty body to every GdxContextGameListener callback, so a subclass overrides only the
 * lifecycle events it cares about.
 */
package lorvario.common.gdx;

public abstract class GdxContextGameAdapter implements GdxContextGameListener {

    @Override
    public void gdxGameInitBegin(GdxContextGame game) {
    }

    @Override
    public void gdxGameContextCreated(GdxContextGame game) {
    }

    @Override
    public void gdxGameContextInitialized(GdxContextGame game) {
    }

    @Override
    public void gdxGameInitEnd(GdxContextGame game) {
    }

    @Override
    public void gdxGameDestroyBegin(GdxContextGame game) {
    }

    @Override
    public void gdxGameDestroyEnd(GdxContextGame game) {
    }

    @Override
    public void gdxGamePaused(GdxContextGame game) {
    }

    @Override
    public void gdxGameResumed(GdxContextGame game) {
    }

}
