/*
 * Decides which Screen the game shows and keeps a stack of the classes of earlier screens for back
 * navigation. setScreen(Class) runs the registered filters. It then either builds a transition
 * screen that holds the current screen and the target type, or builds the target directly.
 * setScreen(Screen) does the actual swap on the GDX thread: it unregisters the outgoing screen and
 * pushes it onto the history, registers the new one for input, runs the one-shot hide callbacks,
 * clears parameters and fires EVENT_SCREEN_CHANGED. A type requested while a transition is showing
 * is held and applied after the next non-transition screen is set. As an input processor it
 * handles back and escape keys, and as a render callback it maintains a debug info label.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.InputManager;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.Preferences;
import lorvario.common.gdx.scenes.scene2d.ui.components.PopupView;
import lorvario.common.gdx.scenes.scene2d.ui.screens.debug.AppDebugScreen;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.annotations.Properties;
import lorvario.context.impl.annotations.Property;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.list.UnsyncStack;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;

@Bean
public class DefaultScreenManager extends GenericBean implements InputProcessor, Runnable,
		ScreenManager
{
	/**
	 * Last screen given to setScreen(Screen); only its null check is used, while disposeScreen
	 * reads the outgoing screen from the game itself.
	 */
	Screen currentScreen;
	@Click(screen = AppDebugScreen.class)
	@Autowired("debug")
	@Properties(
	{ @Property(name = "width", value = "64"), @Property(name = "height", value = "32") })
	public TextButton debugButton;
	/**
	 * init, getScreen() and the thread hand-off all dereference this, so it must be set before
	 * init runs.
	 */
	@Autowired(required = false)
	public GdxContextGame game;
	@Preferences
	public GdxDebugSettings gdxDebugSettings;
	@GdxLabel
	public Label infoLabel;
	/**
	 * Wall-clock time in milliseconds after which run() rebuilds the info text; updateInfoLabel
	 * sets it to now plus the interval.
	 */
	private long infoLabelUpdateTime;
	@Autowired
	public InputManager inputManager;
	/**
	 * Postponed request stored while a transition screen is showing; it is consumed and cleared by
	 * the next non-transition setScreen.
	 */
	private boolean nextScreenPushHistory;
	private Class<? extends Screen> nextScreenType;
	public Callable.CRP<Screen, Class<? extends Screen>> screenFactory;
	public Callable.CRP<Screen, String> screenFactoryById;
	/**
	 * True while the screen most recently set is a TransitionScreen; setScreen(Class) uses it to
	 * decide whether to postpone.
	 */
	private boolean transition;
	public Class<? extends TransitionScreen> transitionScreenType;

	StringBuilder infoStringBuilder = new StringBuilder();
	/**
	 * History of screen classes with the previous screen on top; disposeScreen pushes and both
	 * back methods pop.
	 */
	UnsyncStack<Class<? extends Screen>> screenTypeStack = new UnsyncStack<Class<? extends Screen>>();
	/**
	 * Cleared only after a non-transition screen has been prepared and shown, so the new screen
	 * can read values set before the change, even across a transition.
	 */
	Map<String, Object> parameters = new HashMap<String, Object>();
	List<Runnable> screenChangeCallbacks = new ArrayList<Runnable>();
	Registry<Callable.CP<SetScreenContext>> screenFilters = new RegistryImpl<Callable.CP<SetScreenContext>>();
	/**
	 * Milliseconds, so the info label text refreshes at most once per second.
	 */
	private long infoLabelUpdateInterval = 1000;
	Registry<Callable.CP<StringBuilder>> infoBuilders = new RegistryImpl<Callable.CP<StringBuilder>>();

	@Override
	public void init()
	{
		super.init();
		// Registering here makes keyDown receive input and run() execute each frame; destroy
		// undoes both.
		inputManager.processors().add(this);
		game.addRenderCallback(this);
	}

	@Override
	public void destroy()
	{
		inputManager.processors().remove(this);
		game.removeRenderCallback(this);
		super.destroy();
	}

	@Override
	public <T extends Screen> T getScreen(Class<T> type)
	{
		// prepare() is called before the screen is returned, so screens built this way are ready
		// before they are shown; the cast to T is unchecked.
		Screen screen = screenFactory.call(type);
		if (screen instanceof ScreenStage)
		{
			((ScreenStage) screen).prepare();
		}
		return (T) screen;
	}

	@Override
	public Screen getScreen(String id)
	{
		Screen screen = screenFactoryById.call(id);
		if (screen instanceof ScreenStage)
		{
			((ScreenStage) screen).prepare();
		}
		return screen;
	}

	@Override
	public Screen getScreen()
	{
		return game.getGame().getScreen();
	}

	@Override
	public void setScreen(final Screen screen)
	{
		setScreen(screen, true);
	}

	public void setScreen(final Screen screen, final boolean pushHistory)
	{
		// run on GDX thread only
		if (!GdxHelper.isGdxThread())
		{
			// Off the GDX thread nothing changes now; the same call is queued on the game and
			// re-enters this method later.
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					setScreen(screen, pushHistory);
				}
			};
			game.addTask(runnable);
		}
		else
		{
			transition = screen instanceof TransitionScreen;
			// hide info label
			infoLabel.remove();
			if (currentScreen != null)
			{
				// Runs before game.setScreen, so getScreen() inside disposeScreen still returns
				// the outgoing screen.
				disposeScreen(pushHistory);
			}
			if (screen instanceof InputProcessor)
			{
				InputProcessor processor = (InputProcessor) screen;
				if (!inputManager.processors().contains(processor))
				{
					// Inserted at the head of the list so the new screen sees input before
					// processors already registered.
					inputManager.processors().add(processor, 0);
				}
			}
			// Every screen passed here must be a Stage; any other screen throws before
			// currentScreen is updated.
			Stage stage = (Stage) screen;
			currentScreen = screen;
			game.getGame().setScreen(screen);
			Class<? extends Screen> postponedType = null;
			boolean postponedPushHistory = false;
			// Transition screens skip the callbacks, parameter clearing and postponed handling,
			// which all wait for the real target screen.
			if (!transition)
			{
				if (log.isDebugEnabled())
				{
					log.debug(String.format("set screen : %1s", screen));
				}
				for (Runnable callback : screenChangeCallbacks)
				{
					callback.run();
				}
				screenChangeCallbacks.clear();
				parameters.clear();
				// set postponed screen if any
				if (nextScreenType != null)
				{
					// Copied to locals and cleared before the nested call at the end, so that call
					// does not pick up the same request again.
					postponedType = nextScreenType;
					postponedPushHistory = nextScreenPushHistory;
					nextScreenType = null;
					nextScreenPushHistory = false;
				}
			}
			// show debug button if enabled
			if (gdxDebugSettings.showDebugButton)
			{
				stage.addActor(debugButton);
			}
			if (log.isDebugEnabled())
			{
				StringBuilder builder = new StringBuilder("Screen history: ");
				for (Class<? extends Screen> c : screenTypeStack)
				{
					builder.append(c.getName());
					builder.append(", ");
				}
				log.debug(builder.toString());
			}
			fireEvent(EVENT_SCREEN_CHANGED, screen);
			if (postponedType != null)
			{
				// Runs after the event, e.g. A, then transition T towards B, then a request for C
				// stored while T shows: once B is set, C is requested, through another transition
				// if enabled.
				setScreen(postponedType, postponedPushHistory);
			}
		}
	}

	private void disposeScreen(boolean pushHistory)
	{
		Screen screen = getScreen();
		if (screen != null)
		{
			if (log.isDebugEnabled())
			{
				log.debug(String.format("disposing screen : %1s", screen));
			}
			ScreenStage stage = (ScreenStage) (screen instanceof ScreenStage ? screen : null);
			// Skipped for back navigation and for stages with historyPushDisabled; the same class
			// is not pushed twice in a row, so leaving A with [A] on the stack keeps [A].
			if (pushHistory && (screen != null && (stage == null || !stage.historyPushDisabled)))
			{
				if (screenTypeStack.isEmpty() || !screenTypeStack.peek().equals(screen.getClass()))
				{
					screenTypeStack.push(screen.getClass());
				}
			}
			if (screen instanceof InputProcessor)
			{
				if (inputManager.processors().contains((InputProcessor) screen))
				{
					// The replaced screen gets no more input events.
					inputManager.processors().remove((InputProcessor) screen);
				}
			}
		}
	}

	@Override
	public void setScreen(final Class<? extends Screen> type)
	{
		setScreen(type, true);
	}

	public void setScreen(Class<? extends Screen> type, boolean pushHistory)
	{
		assert !isTransitioning() : "Cannot change screen while transition in progress";
		// apply filters, if any
		SetScreenContext context = null;
		// Filters run in registry order and each may rewrite the type and the history flag; the
		// context is only built when at least one filter exists.
		for (Callable.CP<SetScreenContext> cp : screenFilters)
		{
			if (context == null)
			{
				context = new SetScreenContext(type, pushHistory);
			}
			cp.call(context);
		}
		if (context != null)
		{
			type = context.screenType;
			pushHistory = context.pushHistory;
		}
		if (!gdxDebugSettings.transitionScreenDisabled && transitionScreenType != null)
		{
			if (transition)
			{
				// Only one request is kept, so with two calls during one transition the second
				// wins.
				nextScreenType = type;
				nextScreenPushHistory = pushHistory;
			}
			else
			{
				// Built straight from the factory, so prepare() is not called for it here; the
				// current screen must be a ScreenStage or null for the cast below.
				TransitionScreen screen = (TransitionScreen) screenFactory.call(transitionScreenType);
				screen.current = (ScreenStage) getScreen();
				screen.nextType = type;
				screen.screenManager = this;
				setScreen(screen, pushHistory);
			}
		}
		else
		{
			setScreen(getScreen(type), pushHistory);
		}
	}

	@Override
	public Class<? extends Screen> getPrevScreenType()
	{
		return screenTypeStack.isEmpty() ? null : screenTypeStack.peek();
	}

	@Override
	public boolean canBack()
	{
		return !screenTypeStack.isEmpty();
	}

	@Override
	public boolean back()
	{
		if (canBack())
		{
			// Popped with pushHistory false so the screen being left is not pushed back; stack
			// [A,B] while on C goes to B and leaves [A].
			setScreen(screenTypeStack.pop(), false);
			return true;
		}
		return false;
	}

	@Override
	public Class<? extends TransitionScreen> getTransitionScreenType()
	{
		return transitionScreenType;
	}

	@Override
	public void setTransitionScreenType(Class<? extends TransitionScreen> type)
	{
		this.transitionScreenType = type;
	}

	@Override
	public void setParameter(String name, Object value)
	{
		parameters.put(name, value);
	}

	@Override
	public <T> T getParameter(Class<T> type, String name)
	{
		// The type argument only drives inference; a stored value of another type fails at the
		// caller's assignment.
		return (T) parameters.get(name);
	}

	@Override
	public boolean keyDown(int keycode)
	{
		boolean consumed = false;

		switch (keycode)
		{
		// back / delete keys
		case 4:
		case 67:
		{
			ScreenStage screen = findScreenStage(true);
			if (screen != null)
			{
				// Whether the back key is consumed is up to the screen's onBack.
				consumed = screen.onBack();
			}
			break;
		}
		// escape key
		case 131:
		{
			ScreenStage screen = findScreenStage(true);
			if (screen != null && screen.getPopup() != null)
			{
				screen.hidePopup();
			}
			// Escape is consumed even with no popup or no screen.
			consumed = true;
			break;
		}
		}

		return consumed;
	}

	/**
	 * With checkInput, a ScreenStage not registered as an input processor yields null, so key
	 * handling ignores it.
	 */
	private ScreenStage findScreenStage(boolean checkInput)
	{
		Screen screen = getScreen();
		ScreenStage screenStage = null;
		if (screen != null && screen instanceof ScreenStage)
		{
			screenStage = (ScreenStage) screen;
			if (checkInput)
			{
				if (!inputManager.processors().contains(screenStage))
				{
					screenStage = null;
				}
			}
		}
		return screenStage;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	public boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y)
	{
		return false;
	}

	@Override
	public boolean scrolled(int amount)
	{
		return false;
	}

	@Override
	public <T extends Screen> boolean back(Class<T> type)
	{
		if (screenTypeStack.contains(type))
		{
			// Pops entries up to and including the target: [A,B,C] with back(B) leaves [A], then
			// shows B without pushing.
			Class<?> c = screenTypeStack.pop();
			while (!c.equals(type))
			{
				c = screenTypeStack.pop();
			}
			setScreen(type, false);
			return true;
		}
		return false;
	}

	@Override
	public void run()
	{
		if (gdxDebugSettings.showInfo)
		{
			if (infoLabel.getStage() == null)
			{
				// Ignores input registration; the current screen must be a ScreenStage here.
				findScreenStage(false).addActor(infoLabel);
				updateInfoLabel();
			}
			if (System.currentTimeMillis() >= infoLabelUpdateTime)
			{
				updateInfoLabel();
			}
		}
		else
		{
			if (infoLabel.getStage() != null)
			{
				infoLabel.remove();
			}
		}
	}

	private void updateInfoLabel()
	{
		infoLabelUpdateTime = System.currentTimeMillis() + infoLabelUpdateInterval;
		// The builder is reused across updates and emptied each time.
		infoStringBuilder.delete(0, infoStringBuilder.length());
		if (gdxDebugSettings.showFps)
		{
			infoStringBuilder.append("FPS: ");
			infoStringBuilder.append(String.valueOf(Gdx.graphics.getFramesPerSecond()));
			infoStringBuilder.append("\r\n");
		}
		if (gdxDebugSettings.showMemory)
		{
			Runtime runtime = Runtime.getRuntime();
			infoStringBuilder.append("Memory, free=");
			infoStringBuilder.append(StringHelper.getInstance().getLengthFormatted(
					runtime.freeMemory()));
			infoStringBuilder.append(", max=");
			infoStringBuilder.append(StringHelper.getInstance().getLengthFormatted(
					runtime.maxMemory()));
			infoStringBuilder.append(", total=");
			infoStringBuilder.append(StringHelper.getInstance().getLengthFormatted(
					runtime.totalMemory()));
			infoStringBuilder.append("\r\n");
		}
		if (gdxDebugSettings.showScreenStack)
		{
			infoStringBuilder.append("Screens: ");
			for (Class<? extends Screen> c : screenTypeStack)
			{
				infoStringBuilder.append(c.getSimpleName());
				infoStringBuilder.append(" > ");
			}
			if (getScreen() != null)
			{
				infoStringBuilder.append(getScreen().getClass().getSimpleName());
			}
			infoStringBuilder.append("\r\n");
		}
		if (gdxDebugSettings.showInputProcessors)
		{
			infoStringBuilder.append("Processors: ");
			for (InputProcessor processor : inputManager.processors())
			{
				infoStringBuilder.append(processor.getClass().getSimpleName());
				infoStringBuilder.append(", ");
			}
			infoStringBuilder.append("\r\n");
		}
		// Extra builders run after the built-in sections, in registry order, and can append
		// freely.
		for (Callable.CP<StringBuilder> cp : infoBuilders)
		{
			cp.call(infoStringBuilder);
		}
		infoLabel.setText(infoStringBuilder.toString());
		// info label should always be on top so reorder it
		if (infoLabel.parent.getActors().get(infoLabel.parent.getActors().size() - 1) != infoLabel)
		{
			infoLabel.getStage().addActor(infoLabel);
		}
		// 12 px from the left and near the top: with a root height of 480 and a text height of 20,
		// y = 480 - 10 - 12 = 458.
		infoLabel.x = 12;
		infoLabel.y = infoLabel.getStage().getRoot().height
				- infoLabel.getTextBounds().height / 2 - 12;

	}

	@Override
	public void callOnScreenHide(Runnable callback)
	{
		// Callbacks run once, on the next non-transition screen change after the new screen is
		// shown, and are then dropped.
		screenChangeCallbacks.add(callback);
	}

	@Override
	public Registry<Callable.CP<SetScreenContext>> screenFilters()
	{
		return screenFilters;
	}

	@Override
	public Registry<Callable.CP<StringBuilder>> infoBuilders()
	{
		return infoBuilders;
	}

	@Override
	public boolean isTransitioning()
	{
		// Checks the game's actual screen, not the transition field.
		return getScreen() instanceof TransitionScreen;
	}

	@Override
	public void popupShown(ScreenStage screen, PopupView popup, Actor popupCloser)
	{
		fireEvent(EVENT_POPUP_SHOWN, screen, popup, popupCloser);
	}
}
