/*
 * Callbacks for the game's init, context creation and initialization, destroy, pause and resume
 * stages; GdxMain registers a supplied listener before calling init.
 */
package lorvario.common.gdx;

public interface GdxContextGameListener {

    void gdxGameInitBegin(GdxContextGame game);

    /**
     * After {@link GdxContextGame#getContext()} created/loaded, but not initialized.
     */
    void gdxGameContextCreated(GdxContextGame game);

    /**
     * After {@link GdxContextGame#getContext()} initialized/refreshed.
     */
    void gdxGameContextInitialized(GdxContextGame game);

    void gdxGameInitEnd(GdxContextGame game);

    void gdxGameDestroyBegin(GdxContextGame game);

    void gdxGameDestroyEnd(GdxContextGame game);

    void gdxGamePaused(GdxContextGame game);

    void gdxGameResumed(GdxContextGame game);

}
