package lorvario.common.gdx;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.impl.TransitionScreen;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.event.IEventProducer;
import lorvario.util.lang.registry.Registry;

/**
 * Fires EVENT_SCREEN_CHANGED and EVENT_POPUP_SHOWN. Both names carry the prefix from
 * EventHelper.getEventPrefix for this interface.
 */
public interface ScreenManager extends IEventProducer {

    public static final String EVENT_PREFIX = EventHelper.getEventPrefix(ScreenManager.class);
    
    public static final String EVENT_SCREEN_CHANGED = EVENT_PREFIX + "EVENT_SCREEN_CHANGED";
    public static final String EVENT_POPUP_SHOWN = EVENT_PREFIX + "EVENT_POPUP_SHOWN";
    
    /**
     * Passed to the screenFilters registry. Its fields are public and non-final.
     */
    public static class SetScreenContext {
        
        /** Screen type to set/change */
        public Class<? extends Screen> screenType = null;
        
        public boolean pushHistory;

        public SetScreenContext(Class<? extends Screen> screenClass, boolean pushHistory) {
            this.screenType = screenClass;
            this.pushHistory = pushHistory;
        }
        
    }

    /**
     * Sets {@link Screen} of given type to be switched to.
     * 
     * @param newScreenType
     */
    void setScreen(Class<? extends Screen> newScreenType);

    /**
     * Sets {@link Screen} to be switched to.
     * 
     * @param newScreen
     */
    void setScreen(Screen newScreen);
    
    /**
     * Calls the passed callback when current screen hides.
     * 
     * @param callback
     */
    void callOnScreenHide(Runnable callback);
    
    void setParameter(String key, Object value);
    
    <T> T getParameter(Class<T> type, String name);
    
    Screen getScreen();

    Screen getScreen(String screen);

    <T extends Screen> T getScreen(Class<T> screenType);

    /**
     * ScreenStage.onBack calls this only after canBack returns true.
     */
    boolean back();

    <T extends Screen> boolean back(Class<T> screenType);

    boolean canBack();

	Class<? extends Screen> getPrevScreenType();
	
	/**
	 * This registry is used for filtering of screen requests.
	 */
	Registry<Callable.CP<SetScreenContext>> screenFilters();

	Registry<Callable.CP<StringBuilder>> infoBuilders();

	Class<? extends TransitionScreen> getTransitionScreenType();

	void setTransitionScreenType(Class<? extends TransitionScreen> screenClass);

	boolean isTransitioning();

	/**
	 * Notifies about newly shown popup.
	 * 
	 * @param screenStage Stage which popup was added to. 
	 * @param popup Shown popup view. 
	 * @param popupContent Popup component which will be displayed.  
	 */
	void popupShown(ScreenStage screenStage, PopupView popup, Actor popupContent);


}
