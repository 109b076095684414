/*
 * Runs a libGDX game whose objects come from an IContext bean container loaded from a resource.
 * create() either builds the context at once or shows a splash screen and builds it on a loader
 * thread; any failure is rethrown by the next render(). Each frame runs due timed tasks, then
 * render callbacks, then the current screen with a clamped delta, and may then wait on the tasks
 * monitor to cap the frame rate. The tasks list is the lock shared by addTask and render, and
 * addTask's notify ends that wait early. Listeners are told about each init, pause, resume and
 * dispose stage.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxContextGameListener;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.InputManager;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.context.IContext;
import lorvario.context.impl.ContextFactory;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.ListenerManager;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.pool.impl.PoolImpl;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;
import lorvario.util.reflect.ReflectHelper;
import lorvario.util.system.SystemHelper;

/**
 * When LOG level is DEBUG, logs memory consumption (free, total and max
 * memory) on construction.
 */
public class GdxContextGameImpl extends Game implements GdxContextGame {
	/**
	 * Pooled wrapper that pairs a runnable with an absolute start time in milliseconds; addTask
	 * fills both fields and render clears them with reset() before returning the wrapper to
	 * taskPool.
	 */
	@Bean(singleton = false)
	public static class Task implements Runnable {
		public long startTime;
		public Runnable task;

		@Override
		public void run() {
			assert task != null;
			task.run();
		}

		public void reset() {
			task = null;
			startTime = 0;
		}

	}

	/**
	 * The application is registered under this id by init or initGame, whichever runs once the
	 * context exists.
	 */
	public final static String APPLICATION_BEAN_ID = "gdxApplication";

	/**
	 * Used only when neither setContextResource nor the "context" system property supplies a
	 * resource.
	 */
	public final static String DEFAULT_CONTEXT_RESOURCE = "classpath:context.xml";

	private static final int DEFAULT_HEIGHT = 480;

	private static final int DEFAULT_WIDTH = 800;

	public final static String GAME_BEAN_ID = "gdxContextGame";

	/**
	 * Frame-limit timeouts shorter than this many milliseconds are not waited on; the frame only
	 * advances nextFrameTime.
	 */
	private static final long MIN_SLEEP_TIME = 8;

	protected Application application;

	protected IContext context;

	protected String contextResource;

	/**
	 * Delta of the latest frame, clamped to maxDeltaTime only when a screen is set; getDt returns
	 * this value.
	 */
	private float dt;
	/**
	 * Loaded from PreferencesApi during initGame; while it is null, render skips frame limiting.
	 */
	GdxDebugSettings gdxDebugSettings;

	/**
	 * Volatile because the loader thread writes it and the render thread reads it.
	 */
	protected volatile Throwable initError;

	protected InputManager inputManager;

	protected long lastRenderTime;

	/**
	 * Absolute target time of the next frame end; starting at 0 makes the first limited frame see
	 * a negative timeout and rebase to now plus frameDelay.
	 */
	protected long nextFrameTime;

	protected PoolManager poolManager2;

	protected Throwable renderFailure;

	protected Runnable renderFailureCallback;

	protected ScreenManager screenManager;

	private String title;

	protected transient Log log = LogFactory.getLog(getClass());

	protected transient StringHelper stringHelper = StringHelper.getInstance();

	protected ListenerManager<Object, GdxContextGameListener> listenerManager = new ListenerManager<Object, GdxContextGameListener>();

	/**
	 * True only while initGame runs; initialized becomes true once the input manager is fetched
	 * and stays true even if loading the initial screen then fails.
	 */
	protected boolean initializing = false;

	protected boolean initialized = false;

	protected int initThreadPriority = Thread.NORM_PRIORITY;

	protected String initThreadName = "loader";

	/**
	 * Max delta time (in seconds) allowed for game screen.
	 */
	protected float maxDeltaTime = 1f / 10f;

	/**
	 * Minimum delay between frames in milliseconds.
	 */
	protected long frameDelay = 10;

	/**
	 * Realtime tasks, executed in {@link #render()} once their start time
	 * is reached.
	 */
	protected List<Task> tasks = new ArrayList();

	/**
	 * All registered render callbacks. All callbacks are executed before
	 * screen {@link Screen#render(float)} call.
	 */
	protected List<Runnable> renderCallbacks = new ArrayList();

	/**
	 * These three fields are never reassigned in this class, so the getters report 800, 480 and
	 * false.
	 */
	private int width = DEFAULT_WIDTH;

	private int height = DEFAULT_HEIGHT;

	private boolean useGL2 = false;

	/**
	 * Creates a new Task when the pool is empty; render returns each run task here after reset().
	 */
	PoolImpl<Task> taskPool = new PoolImpl<Task>(new Callable.CR() {
		@Override
		public Object call() {
			return createTask();
		}

		public Task createTask() {
			return new Task();
		}
	});

	public GdxContextGameImpl() {
		if (log.isDebugEnabled()) {
			log.debug("Memory: free="
					+ stringHelper.getLengthFormatted(SystemHelper.getFreeMemory())
					+ ", total="
					+ stringHelper.getLengthFormatted(SystemHelper
							.getTotalMemory()) + ", max="
					+ stringHelper.getLengthFormatted(SystemHelper.getMaxMemory()));
		}
	}

	public String getContextResource() {
		return contextResource;
	}

	public void setContextResource(String contextResource) {
		this.contextResource = contextResource;
	}

	public int getInitThreadPriority() {
		return initThreadPriority;
	}

	public void setInitThreadPriority(int initThreadPriority) {
		this.initThreadPriority = initThreadPriority;
	}

	@Override
	public IContext getContext() {
		return context;
	}

	public boolean isInitializing() {
		return initializing;
	}

	public Throwable getInitError() {
		return initError;
	}

	public float getMaxDeltaTime() {
		return maxDeltaTime;
	}

	public void setMaxDeltaTime(float maxDeltaTime) {
		this.maxDeltaTime = maxDeltaTime;
	}

	@Override
	public ScreenManager getScreenManager() {
		return screenManager;
	}

	@Override
	public InputManager getInputManager() {
		return inputManager;
	}

	@Override
	public Application getApplication() {
		return application;
	}

	@Override
	public void init(Application application) {
		this.application = application;
		// register application if context is already created
		if (context != null)
			context.registerBean(APPLICATION_BEAN_ID, application);
	}

	public Runnable getRenderFailureCallback() {
		return renderFailureCallback;
	}

	public void setRenderFailureCallback(Runnable renderFailureCallback) {
		this.renderFailureCallback = renderFailureCallback;
	}

	public Throwable getRenderFailure() {
		return renderFailure;
	}

	@Override
	public final void create() {
		if (log.isInfoEnabled())
			log.info("create");
		System.setProperty("gdx.app.type", Gdx.app.getType().toString());
		GdxHelper.gdxThread = Thread.currentThread();
		GdxHelper.gdxContextGame = this;
		String splashScreenClass = System.getProperty("splashScreenClass");
		if (splashScreenClass != null) {
			Screen screen = (Screen) LangHelper.newInstance(Screen.class,
					splashScreenClass);
			// The splash is not built by the context, so a ScreenStage gets its game reference
			// here.
			if (screen instanceof ScreenStage) {
				ScreenStage stage = (ScreenStage) screen;
				stage.game = this;
			}
			setScreen(screen);
			Runnable r = new Runnable() {
				@Override
				public void run() {
					initGame();
				}
			};
			Thread initThread = new Thread(r);
			initThread.setName(initThreadName);
			initThread.setPriority(initThreadPriority);
			initThread.start();
		} else {
			initGame();
		}

	}

	/**
	 * Order matters: listeners are told before and after context creation, the game and
	 * application beans are registered before context.init(), and the managers are fetched only
	 * after init. Any throwable is stored in initError, logged and passed to
	 * LangHelper.handleRuntime; the finally block clears initializing and sends gdxGameInitEnd
	 * even on failure.
	 */
	protected void initGame() {
		if (log.isInfoEnabled())
			log.info("init");
		initializing = true;
		List<GdxContextGameListener> listeners = listenerManager.getListeners();
		try {

			// Precedence is the setter value, then the "context" system property, then
			// DEFAULT_CONTEXT_RESOURCE.
			if (contextResource == null) {
				contextResource = System.getProperty("context");
				if (contextResource == null)
					contextResource = DEFAULT_CONTEXT_RESOURCE;
			}
			if (listeners != null)
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameInitBegin(this);
				}
			context = new ContextFactory().createContext(contextResource, false);
			if (listeners != null)
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameContextCreated(this);
				}
			context.registerBean(GAME_BEAN_ID, this);
			// allow to use our own application implementation bean which can
			// override
			// preconfigured bean
			if (application != null)
				context.registerBean(APPLICATION_BEAN_ID, application);
			// initialize context
			context.init();
			if (listeners != null)
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameContextInitialized(this);
				}

			gdxDebugSettings = context.getBean(PreferencesApi.class)
					.getOrCreateEntity(GdxDebugSettings.class);
			screenManager = context.getBean(ScreenManager.class);
			// set transition class of default screen manager
			String transitionScreenClass = System
					.getProperty("transitionScreenClass");
			// Optional system property selecting the transition screen class used by the screen
			// manager.
			if (transitionScreenClass != null) {
				Class clazz = LangHelper.classForName(transitionScreenClass);
				screenManager.setTransitionScreenType(clazz);
			}

			// always create input manager
			inputManager = context.getBean(InputManager.class);
			initialized = true;

			String screenId = System.getProperty("screenId");
			String screenClass = System.getProperty("screenClass");
			String viewId = System.getProperty("viewId");
			// screenId is applied first and may be replaced by screenClass, or by viewId when
			// screenClass is absent; if both screenId and viewId are set, the view's stage ends up
			// current.
			if (screenId != null) {
				if (log.isDebugEnabled())
					log.debug("Loading initial screen with id '" + screenId + "'");
				Screen screen = screenManager.getScreen(screenId);
				screenManager.setScreen(screen);
			}
			if (screenClass != null) {
				if (log.isDebugEnabled())
					log.debug("Loading initial screen of type '" + screenClass
							+ "'");
				Class<? extends Screen> screenType = (Class<? extends Screen>) ReflectHelper
						.getClass(screenClass);
				Screen screen = context.getBean(screenType);
				screenManager.setScreen(screen);

			} else if (viewId != null) {
				if (log.isDebugEnabled())
					log.debug("Loading initial view '" + viewId + "'");

				// The bean must be an Actor; it is wrapped in a new ScreenStage, a zero width or
				// height is filled from the stage size, and it is centered.
				Actor actor = (Actor) getBean(viewId);
				ScreenStage screen = new ScreenStage();
				screen.addActor(actor);
				if (actor.width == 0) {
					actor.width = screen.width();
				}
				if (actor.height == 0) {
					actor.height = screen.height();
				}
				GdxHelper.center(actor);
				screenManager.setScreen(screen);
			}

			String musicAdapterId = System.getProperty("musicAdapterId");
			if (musicAdapterId != null) {
				if (log.isDebugEnabled())
					log.debug("About to instantiate music adapter '"
							+ musicAdapterId + "'");
				// fetching the bean instantiates it
				context.getBean(musicAdapterId);
			}
		} catch (Throwable e) {
			// render rethrows this on the next frame, so a loader-thread failure still shuts the
			// game down.
			initError = e;
			log.error("Init failed", e);
			LangHelper.handleRuntime(e);
		} finally {
			initializing = false;
			if (listeners != null)
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameInitEnd(this);
				}
		}
	}

	@Override
	public Object getBean(String beanId) {
		assert initialized;
		return context.getBean(beanId);
	}

	@Override
	public <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}

	@Override
	public void dispose() {
		if (log.isInfoEnabled())
			log.info("dispose");
		assert initialized;
		List<GdxContextGameListener> listeners = listenerManager.getListeners();
		if (listeners != null)
			try {
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameDestroyBegin(this);
				}
			} catch (Exception e) {
				log.error(e, e);
			}

		if (context != null) {
			try {
				context.destroy();
			} catch (Exception e) {
				log.error("context.destroy() failed", e);
			}
		}
		context = null;
		super.dispose();
		if (listeners != null)
			try {
				for (int i = 0; i < listeners.size(); i++) {
					GdxContextGameListener listener = listeners.get(i);
					listener.gdxGameDestroyEnd(this);
				}
			} catch (Exception e) {
				log.error(e, e);
			}
	}

	@Override
	public void render() {
		long time = System.currentTimeMillis();

		try {
			// useful if render failed on startup
			if (initError != null) {
				throw initError;
			}

			dt = Gdx.graphics.getDeltaTime();

			// real time tasks
			if (!tasks.isEmpty()) {
				// isEmpty is checked without the lock as a cheap shortcut; the lock is held while
				// tasks run, so addTask from other threads blocks until they finish.
				synchronized (tasks) {
					// tasks added while running are left for the next frame
					int n = tasks.size();
					Task task;
					// Removing at i shifts the list, so i only advances past tasks that are not
					// yet due. Example: [A due, B later, C due] removes A, keeps B at index 0,
					// then removes C at index 1.
					for (int i = 0; i < n;) {
						task = tasks.get(i);
						if (task.startTime <= time) {
							tasks.remove(i);
							n--;
							task.run();
							task.reset();
							taskPool.put(task);

						} else {
							i++;
						}
					}
				}
			}
			// run callbacks
			// NOTE the list size changes in runtime since callbacks removes itself
			for (int i = renderCallbacks.size() - 1; i >= 0; i--) {
				renderCallbacks.get(i).run();
			}
			Screen screen = getScreen();
			if (screen != null) {
				// Example: after a 250 ms stall the screen receives 0.1 s instead of 0.25 s.
				if (dt > maxDeltaTime) {
					dt = maxDeltaTime;
				}
				screen.render(dt);
			}

			// Limiting applies only when frameDelay is positive, debug settings are loaded and
			// unlimitedFps is off.
			if (frameDelay > 0 && gdxDebugSettings != null
					&& !gdxDebugSettings.unlimitedFps) {

				// due to sleep() precision and threading issues this feature cannot
				// be considered 100% exact :(
				long t = System.currentTimeMillis();
				// Example with frameDelay 10: if nextFrameTime is 12 ms ahead, the thread waits up
				// to 12 ms on the tasks monitor (addTask's notify cuts this short) and the target
				// moves 10 ms on; at 5 ms ahead there is no wait; at 30 ms behind the target is
				// rebased to now plus 10.
				long timeout = nextFrameTime - t;
				if (timeout >= 0) {
					if (timeout >= MIN_SLEEP_TIME) {
						synchronized (tasks) {
							tasks.wait(timeout);
						}
					}
					nextFrameTime += frameDelay;
				} else {
					nextFrameTime = nextFrameTime - timeout + frameDelay;
				}

			}
		} catch (Throwable e) {
			log.fatal("render() failed", e);
			renderFailure = e;
			if (renderFailureCallback != null)
				renderFailureCallback.run();
			application.exit();
			LangHelper.throwRuntime("render() failed", e);
		}
	}

	@Override
	public void addTask(Runnable task, long startDelay) {
		assert task != null;
		synchronized (tasks) {
			Task wrapper = taskPool.get();
			wrapper.task = task;
			wrapper.startTime = System.currentTimeMillis() + startDelay;
			tasks.add(wrapper);
			tasks.notify();
		}
	}

	@Override
	public void addTask(Runnable task) {
		addTask(task, 0);
	}

	@Override
	public int getTaskCount() {
		return tasks.size();
	}

	@Override
	public Game getGame() {
		return this;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean isUseGL2() {
		return useGL2;
	}

	@Override
	public void addListener(GdxContextGameListener listener) {
		listenerManager.addListener(listener);

	}

	@Override
	public void removeListener(GdxContextGameListener listener) {
		listenerManager.removeListener(listener);
	}

	@Override
	public void pause() {
		if (log.isInfoEnabled())
			log.info("pause");
		super.pause();
		List<GdxContextGameListener> listeners = listenerManager.getListeners();
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				GdxContextGameListener listener = listeners.get(i);
				listener.gdxGamePaused(this);
			}
		}
	}

	@Override
	public void resume() {
		if (log.isInfoEnabled())
			log.info("resume");
		GdxHelper.gdxThread = Thread.currentThread();
		super.resume();
		List<GdxContextGameListener> listeners = listenerManager.getListeners();
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				GdxContextGameListener listener = listeners.get(i);
				listener.gdxGameResumed(this);
			}
		}
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void setScreen(Screen screen) {
		if (getScreen() instanceof ScreenStage
				&& screen instanceof TransitionScreen) {
			((ScreenStage) getScreen()).ignoreNextHide = true;
		}
		if (log.isDebugEnabled())
			log.debug("Set screen: " + screen);
		super.setScreen(screen);
	}

	@Override
	public void addRenderCallback(Runnable callback) {
		assert !renderCallbacks.contains(callback);
		renderCallbacks.add(callback);
	}

	@Override
	public void removeRenderCallback(Runnable callback) {
		assert renderCallbacks.contains(callback);
		renderCallbacks.remove(callback);
	}

	@Override
	public float getDt() {
		return dt;
	}

	@Override
	public boolean containsRenderCallback(Runnable callback) {
		return renderCallbacks.contains(callback);
	}

	@Override
	public long getFrameDelay() {
		return frameDelay;
	}

	@Override
	public void setFrameDelay(long time) {
		this.frameDelay = time;

	}

}
