package lorvario.common.gdx.scenes.scene2d.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

import lorvario.common.gdx.GdxFactory;
import lorvario.common.gdx.InputManager;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.context.IContext;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Bean;
import lorvario.context.impl.layout.LayoutListener;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Base of components and popups: a table created as a context bean (a new one per request), laid out by its view.
 */
@Bean(initMethod = "init", destroyMethod = "destroy")
public abstract class AbstractComponent extends Table implements IEventConsumer, LayoutListener, ClickListener {

	protected transient Log log = LogFactory.getLog(getClass());

	@Autowired
	public IContext context;

	@Autowired
	public GdxFactory gdxFactory;

	@Autowired
	public ScreenManager screenManager;

	@Autowired
	public InputManager inputManager;

	public void init() {
	}

	public void destroy() {
	}

	@Override
	public void consumeEvent(IEvent event) {
	}

	@Override
	public void layoutCreated(Object bean) {
	}

	@Override
	public void click(Actor actor, float x, float y) {
	}

	/** Creates a bean of the given type in the component's context. */
	public <T> T createInstance(Class<T> type) {
		return context.getBean(type);
	}

	// popups of the shown screen (a popup that hides itself is off the stage when it shows the next one)

	public void showPopup(Actor component) {
		screen().showPopup(component);
	}

	public void showPopup(Actor component, PopupView.PopupViewSettings settings) {
		screen().showPopup(component, settings);
	}

	public void hidePopup() {
		hidePopup(null);
	}

	public void hidePopup(Callable.CRP<Actor, Actor> hideEnd) {
		screen().hidePopup(hideEnd);
	}

	private ScreenStage screen() {
		return (ScreenStage) screenManager.getScreen();
	}

}
