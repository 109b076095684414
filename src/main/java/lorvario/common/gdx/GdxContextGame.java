/*
 * Contract for the game object that owns the libGDX Application, a bean context, the screen and
 * input managers, lifecycle listeners, render callbacks and a task queue. The PARAM_ constants are
 * System property keys. GdxMain creates an implementation by reflection, adds a listener and, when
 * no Application is given, builds one from getTitle, getWidth, getHeight and isUseGL2 before it
 * calls init.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;

import lorvario.context.IContext;

public interface GdxContextGame {

    String PARAM_APP_TYPE = "gdx.app.type";

    String PARAM_CONTEXT = "context";
    
    String PARAM_VIEW_ID = "viewId";
    
    String PARAM_SCREEN_ID = "screenId";
    String PARAM_SCREEN_CLASS = "screenClass";
    
    // screens
    
    /** Screen displayed at game loading, */
    String PARAM_SPLASH_SCREEN_CLASS = "splashScreenClass";

    /** Transition screen used between common screens */
    String PARAM_TRANSITION_SCREEN_CLASS = "transitionScreenClass";
    
    String PARAM_DEBUG = "debug";
    String PARAM_DEBUG_SCREEN_ID = "debugScreenId";

    String PARAM_MUSIC_ADAPTER_ID = "musicAdapterId";

    void addListener(GdxContextGameListener listener);

    boolean isInitialized();

    void addRenderCallback(Runnable renderCallback);

    void removeRenderCallback(Runnable renderCallback);

    boolean containsRenderCallback(Runnable callback);
    
    IContext getContext();

    /**
     * ScreenStage posts view callbacks here from executor threads and asserts that they then run
     * on the libGDX thread.
     */
    void addTask(Runnable runnable);

    void addTask(Runnable runnable, long delay);

    void init(Application app);

    InputManager getInputManager();

    ScreenManager getScreenManager();

    int getHeight();

    int getWidth();

    Application getApplication();

    float getDt();

    Game getGame();

    Object getBean(String string);

    <T> T getBean(Class<T> class1);

    void removeListener(GdxContextGameListener listener);

    boolean isUseGL2();
    
    String getTitle();

    int getTaskCount();

    long getFrameDelay();

    void setFrameDelay(long frameDelay);

}
