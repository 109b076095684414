/*
 * A libGDX Stage that is also a Screen. It lays out in a fixed 800x480 virtual space and gets its
 * game, managers, debug settings and executor injected. show and hide are final and guard against
 * repeated calls, delegating to the showInternal and onHide hooks. Popups go onto a stack through
 * showPopup and come off it through hidePopup, and onBack closes the top popup before going back
 * through the ScreenManager or exiting. Background work runs on the executor, and its result goes
 * back to the libGDX thread through game.addTask.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import java.util.Stack;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.scenes.scene2d.ui.components.AbstractComponent;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.layout.LayoutListener;
import lorvario.util.lang.Callable;
import lorvario.util.lang.IXmlStringView;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Manages one screen of application.
 *
 */
@Bean(id = "screenStage")
public class ScreenStage extends Stage implements Screen, LayoutListener, IXmlStringView, IEventConsumer {

	/**
	 * Ratio of the real size to the virtual size, shared by all stages and overwritten by each
	 * constructor; a 1600x960 screen gives 2.0 for both.
	 */
	public static float SCREEN_SCALE_X;
	public static float SCREEN_SCALE_Y;

	protected transient Log log = LogFactory.getLog(getClass());

	/** Creates screen with given width/height/stretch and given sprite batch. */
	public ScreenStage(float width, float height, boolean stretch, SpriteBatch spriteBatch) {
		// Stage, root and camera all use the 800x480 virtual size whatever width and height are
		// passed; those values only feed the scale factors.
		super(VIRTUAL_WIDTH, VIRTUAL_HEIGHT, stretch, spriteBatch);
		setRootSize(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		camera = new OrthographicCamera(VIRTUAL_WIDTH, VIRTUAL_HEIGHT);
		// Centers the camera at (400, 240), so the view spans 0..800 by 0..480.
		camera.position.set(VIRTUAL_WIDTH / 2, VIRTUAL_HEIGHT / 2, 0);

		SCREEN_SCALE_X = width / VIRTUAL_WIDTH;
		SCREEN_SCALE_Y = height / VIRTUAL_HEIGHT;
	}

	public ScreenStage() {
		this(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
	}

	/** Creates screen with given width/height/stretch and with default sprite batch. */
	public ScreenStage(float width, float height, boolean stretch) {
		this(width, height, stretch, GdxHelper.newSpriteBatch());
	}

	@Autowired
	public GdxContextGame game;

	@Autowired
	public ScreenManager screenManager;

	@Autowired
	public GdxFactory gdxFactory;

	@Preferences
	public GdxDebugSettings gdxDebugSettings;

	@Autowired
	public InputManager inputManager;
	
	/**
	 * When set, the next hide call is swallowed and the flag cleared, so shown stays true and
	 * onHide is skipped.
	 */
	public boolean ignoreNextHide;

	/**
	 * Its top is the most recently shown popup; getPopup peeks it and hidePopup pops it.
	 */
	Stack<PopupView> popupStack = new Stack<PopupView>();

	public boolean historyPushDisabled;

	@Override
	public String xmlName() {
		// Serialized as an element named after the runtime class, with width and height attributes
		// and the root group as content.
		return getClass().getName();
	}

	public void xmlAttrs(XmlStringBuilder xml) {
		xml.attr("width", width);
		xml.attr("height", height);
	}

	public void xmlContent(XmlStringBuilder xml) {
		xml.element(GdxHelper.xmlStringView(root));
	}

	public void init() {
	}

	public void destroy() {
	}

	// Screen -------------------

	private void setRootSize(float width, float height) {
		root.width = width;
		root.height = height;
	}

	/**
	 * Clears the color buffer, advances the actors by delta, draws them, then overlays table debug
	 * lines if debug settings were injected and drawDebug is on.
	 */
	@Override
	public void render(float delta) {
		// clear screen
		Gdx.graphics.getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

		// update
		act(delta);
		// draw
		draw();
		// draw debug
		if (gdxDebugSettings != null && gdxDebugSettings.drawDebug) {
			Table.drawDebug(this);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

    public boolean shown;

    @Override
	public final void show() {
		assert GdxHelper.isGdxThread();
		// Repeated show calls do nothing until hide resets shown, so showInternal runs once per
		// showing.
		if (shown) {
			return;
		}
		showInternal();
		shown = true;
	}

	protected void showInternal() {
	}

	@Override
	public final void hide() {
		assert GdxHelper.isGdxThread();
		assert shown;
		if (ignoreNextHide) {
			ignoreNextHide = false;
			return;
		}
		onHide();
		shown = false;
	}

	protected void onHide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	//
	
	public void addActorBefore(Actor actorBefore, Actor actor) {
		root.addActorBefore(actorBefore, actor);
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		root.addActorAfter(actorAfter, actor);
	}

	//
	
	/**
	 * Gets instance of screen.
	 * 
	 * @param screenType
	 */
	public <T extends Screen> T getScreen(Class<T> screenType) {
		return screenManager.getScreen(screenType);
	}

	public Screen getScreen() {
		return screenManager.getScreen();
	}

	/**
	 * Sets screen through the screen manager and transitions to it.
	 * 
	 * @param screen
	 */
	public void setScreen(Screen screen) {
		screenManager.setScreen(screen);
	}

	/**
	 * Sets screen through the screen manager and transitions to it.
	 * 
	 * @param screenClass
	 */
	public void setScreen(Class<? extends Screen> screenClass) {
		screenManager.setScreen(screenClass);
	}

	//

	/**
	 * Shows popup with content panel.
	 * 
	 * @param component
	 */
	public void showPopup(Actor component) {
		showPopup(component, null);
	}

	/**
	 * Shows popup with content panel.
	 * 
	 * @param component
	 */
	public void showPopup(Actor component, PopupView.PopupViewSettings settings) {
		// Each call gets a PopupView from beanFactory; the attachPopup hook runs before the popup
		// is shown, and the manager is notified only after the push.
		PopupView popupView = getBean(PopupView.class);
		attachPopup(popupView, component);
		popupView.show(this, component, settings);
		popupStack.push(popupView);
		
		screenManager.popupShown(this, popupView, component);
	}

	/**
	 * Shows popup with content panel.
	 * 
	 * @param componentClass
	 */
	public void showPopup(Class<? extends AbstractComponent> componentClass) {
		AbstractComponent popupComponent = getBean(componentClass);
		showPopup(popupComponent);
	}

	public void attachPopup(PopupView popupView, Actor component) {
	}

	public PopupView getPopup() {
		// Returns null when no popup is open.
		return popupStack.isEmpty() ? null : popupStack.peek();
	}

	public void hidePopup(Callable.CRP<Actor, Actor> hideEnd) {
		// Stack.pop throws EmptyStackException on an empty stack, so callers check getPopup first;
		// hideEnd is handed to the popup's own hide.
		PopupView popup = popupStack.pop();
		popup.hide(hideEnd);
	}

	public void hidePopup() {
		hidePopup(null);
	}

	public void hidePopups() {
		// Pops until the stack is empty, and hides each popup without an end callback.
		while (getPopup() != null) {
			hidePopup();
		}
	}

	@Override
	public void layoutCreated(Object bean) {
	}

	// get beans

	protected <T> T getBean(Class<T> c) {
		// The Class object is the lookup key; the unchecked cast means a wrong type fails only
		// where the caller uses the result.
		return (T) beanFactory.call(c);
	}

	protected <T> T getBeanByName(Class<T> c, String name) {
		// Only the name is used for the lookup; the class argument just fixes the return type.
		return (T) beanFactory.call(name);
	}

	/**
	 * Called with either a Class or a name string; getBean, getBeanByName and showPopup all depend
	 * on it being set.
	 */
	public Callable.CRP<Object, Object> beanFactory;

	@Override
	public void consumeEvent(IEvent event) {
	}

	@Autowired
	public ScheduledExecutorService executor;

	public ScheduledFuture<?> schedule(Runnable command) {
		return executor.schedule(command, 0, TimeUnit.MILLISECONDS);
	}

	public void disableInput() {
	    if (inputManager.processors().contains(this)) {
	        inputManager.processors().remove(this);
	    }
	}

	public void enableInput() {
	    // only the current screen takes input
	    if (!equals(screenManager.getScreen())) {
	        return;
	    }
	    
	    if (!inputManager.processors().contains(this)) {
	        // Index 0 puts this stage ahead of the processors already registered.
	        inputManager.processors().add(this, 0);
	    }
	}

	/**
	 * The flag is checked before scheduling, before the model call, before posting a view task and
	 * again inside that task; a model call that is already running is not stopped.
	 */
	public static class CancelHolder {
		private boolean cancel;

		public void cancelTask() {
			this.cancel = true;
		}
	}

	public void prepare() {
	}

	public <R> void async(final Callable.CR<R> modelCall, final Callable.CP<R> viewCall,
			final Callable.CP<Exception> viewCallFailure, final CancelHolder cancel) {
		if (cancel != null && cancel.cancel) {
			return;
		}

		assert GdxHelper.isGdxThread();
		Runnable runnable = getRunnable(modelCall, viewCall, viewCallFailure, cancel);
		executor.schedule(runnable, 0, TimeUnit.MILLISECONDS);
	}

	public <R> Runnable getRunnable(final Callable.CR<R> modelCall, final Callable.CP<R> viewCall,
			final Callable.CP<Exception> viewCallFailure, final CancelHolder cancel) {
		return new Runnable() {

			@Override
			public void run() {
				// Runs on an executor thread: modelCall does the work, and its result or exception
				// is passed to the libGDX thread.
				assert !GdxHelper.isGdxThread();
				if (cancel != null && cancel.cancel) {
					return;
				}

				try {
					// call model call
					final R modelResult = modelCall.call();
					// call view call
					if (viewCall != null && !(cancel != null && cancel.cancel)) {
						// A null viewCall drops the result. The posted task checks cancel again,
						// since cancelTask may be called between posting and running.
						game.addTask(new Runnable() {

							@Override
							public void run() {
								if (cancel != null && cancel.cancel) {
									return;
								}

								assert GdxHelper.isGdxThread();
								viewCall.call(modelResult);
							}
						});
					}
				} catch (final Exception e) {
					// Catches only exceptions from modelCall; an exception thrown by viewCall
					// happens later, inside the posted task.
					log.error("Failed to invoke modelCall for " + modelCall, e);

					// failure call
					if (viewCallFailure != null && !(cancel != null && cancel.cancel)) {
						game.addTask(new Runnable() {

							@Override
							public void run() {
								if (cancel != null && cancel.cancel) {
									return;
								}

								assert GdxHelper.isGdxThread();
								viewCallFailure.call(e);
							}
						});
					}
				}
			}
		};
	}

	/**
	 * Short forms with no failure callback; this one also has no cancel holder.
	 */
	public <T> void async(final Callable.CR<T> modelCall, final Callable.CP<T> viewCall) {
		async(modelCall, viewCall, null, null);
	}

	public <T> void async(final Callable.CR<T> modelCall, final Callable.CP<T> viewCall, final CancelHolder cancel) {
		async(modelCall, viewCall, null, cancel);
	}

	/**
	 * Every stage is laid out at this virtual resolution; it sets the camera bounds and the
	 * divisor of SCREEN_SCALE_X and SCREEN_SCALE_Y.
	 */
	public static final int VIRTUAL_WIDTH = 800;
	public static final int VIRTUAL_HEIGHT = 480;

	public boolean onBack() {
		// A popup on the stack that is not shown makes back do nothing. With no popup, the stage
		// goes back through the manager, or exits the app when there is no history. The event is
		// always reported as handled.
		PopupView popup = getPopup();
		if (popup != null) {
			if (popup.isShown()) {
				hidePopup();
			}
		} else if (screenManager.canBack()) {
			screenManager.back();
		} else {
			Gdx.app.exit();
		}
		return true;
	}

}
