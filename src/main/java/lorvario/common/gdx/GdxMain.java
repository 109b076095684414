/*
 * Starts a game from System properties. createGame first loads classpath system.properties, then
 * instantiates the GdxContextGame class named by "game", falling back to GdxContextGameImpl. When
 * no Application is passed, it builds one by reflection from the class named by "app", with the
 * JOGL backend as the default, and finally calls init. The static setters write the keys that
 * createGame and the game read, so a setter has an effect only if it runs before those reads. Any
 * exception is logged as fatal and handed to LangHelper.handleRuntime.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Screen;

import java.io.FileNotFoundException;

import lorvario.common.gdx.impl.GdxContextGameImpl;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.LangHelper;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.SystemHelper;

public class GdxMain {

    public static final String APP_JOGL = "com.badlogic.gdx.backends.jogl.JoglApplication";
    public static final String APP_LWJGL = "com.badlogic.gdx.backends.lwjgl.LwjglApplication";
    public static final String APP_DEFAULT = APP_JOGL;

    public static final String PARAM_APP = "app";
    public static final String PARAM_GAME = "game";
    public static final String PARAM_SKIN = "skin";
    
    public static final String GAME_DEFAULT = GdxContextGameImpl.class.getName();
    
    private static final String SYSTEM_PROPERTIES_RESOURCE = "classpath:system.properties";

    /**
     * Order must match the backend constructor (listener, title, width, height, useGL2); the
     * argument array in createGame follows the same order.
     */
    static final Class<?>[] APPLICATION_CONSTRUCTOR_PARAMETER_TYPES = new Class<?>[] {
            // ApplicationListener listener, String title, int width, int height, boolean useGL2
            ApplicationListener.class, String.class, int.class, int.class, boolean.class
    };

    protected static transient Log log = LogFactory.getLog(GdxMain.class);

    public static void main(String[] args) {
        createGame();
    }

    public static GdxContextGame createGame() {
        return createGame(null, null);
    }

    public static GdxContextGame createGame(GdxContextGameListener listener) {
        return createGame(null, listener);
    }
    
    public static GdxContextGame createGame(Application app) {
        return createGame(app, null);
    }

    public static GdxContextGame createGame(Application app, GdxContextGameListener listener) {
        GdxContextGame game = null;
        try {
            try {
                if (log.isDebugEnabled()) {
                    log.debug("Loading system properties from " + IOHelper.getResourceURL(SYSTEM_PROPERTIES_RESOURCE));
                }
                // A missing properties file only logs a warning, and startup goes on with the
                // properties already set.
                SystemHelper.setSystemProperties(IOHelper.getResourceProperties(SYSTEM_PROPERTIES_RESOURCE), false);
            } catch (FileNotFoundException e) {
                log.warn("System properties not found: " + SYSTEM_PROPERTIES_RESOURCE);
            }
            
            game = ReflectHelper.newInstance(GdxContextGame.class, System.getProperty(PARAM_GAME, GAME_DEFAULT));
            // The listener is registered before init runs, so it is in place for whatever init
            // reports.
            if (listener != null) {
                game.addListener(listener);
            }

            // A caller-supplied Application is used as is; otherwise the game itself becomes the
            // ApplicationListener, and its title, size and GL2 flag are read before init.
            if (app == null) {
                app = ReflectHelper.newInstance(Application.class, System.getProperty(PARAM_APP, APP_DEFAULT),
                        APPLICATION_CONSTRUCTOR_PARAMETER_TYPES,
                        new Object[] {
                                game, game.getTitle(), game.getWidth(), game.getHeight(), game.isUseGL2()
                        });
            }
            game.init(app);
        } catch (Exception e) {
            // The exception object is passed both as the message and as the cause.
            log.fatal(e, e);
            LangHelper.handleRuntime(e);
        }
        return game;
    }

    // SYSTEM PROPERTIES

    public static void setContextResource(String context) {
        // Stores the context resource under the game's "context" key.
        System.setProperty(GdxContextGame.PARAM_CONTEXT, context);
    }

    public static void setScreenId(String screen) {
        System.setProperty(GdxContextGame.PARAM_SCREEN_ID, screen);
    }
    
    public static void setScreenClass(Class<? extends Screen> screenClass) {
        System.setProperty(GdxContextGame.PARAM_SCREEN_CLASS, screenClass.getName());
    }
    
    public static void setSplashScreenClass(Class<? extends Screen> screenClass) {
        System.setProperty(GdxContextGame.PARAM_SPLASH_SCREEN_CLASS, screenClass.getName());
    }
    
    public static void setTransitionScreenClass(Class<? extends Screen> screenClass) {
        System.setProperty(GdxContextGame.PARAM_TRANSITION_SCREEN_CLASS, screenClass.getName());
    }

    public static void setAppClass(String appClass) {
        // createGame reads this only when no Application is passed to it.
        System.setProperty(PARAM_APP, appClass);    
    }
    
}
