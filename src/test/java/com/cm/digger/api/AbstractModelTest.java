/*
 * Runs the game model headless for the API tests: start builds the context from
 * model-test-context.xml, registers a proxy Application whose getPreferences hands out
 * JoglPreferences by name, initializes the context, fetches the API beans and records the id of
 * each event they raise in events. setUp gives each test a fresh temporary user.home before start
 * so saved progress begins empty; tearDown destroys the context and restores user.home. restart
 * rebuilds the context over the same folder, so only what was saved carries over. The helpers play
 * a level, step the world in fixed DT steps and reach the digger, units by component and coins.
 */
package com.cm.digger.api;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.jogl.JoglPreferences;
import com.cm.digger.DiggerDebugSettings;
import com.cm.digger.api.awards.AwardApi;
import com.cm.digger.api.level.LevelApi;
import com.cm.digger.api.player.PlayerApi;
import com.cm.digger.api.powerup.PowerUpApi;
import com.cm.digger.api.upgrade.UpgradeApi;
import com.cm.digger.api.world.WorldApi;
import com.cm.digger.model.world.Dir;
import com.cm.digger.model.world.World;
import com.cm.digger.unit.components.Bounds;
import com.cm.digger.unit.messages.MoveMessage;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import lorvario.common.gdx.api.Api;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.context.IContext;
import lorvario.context.impl.ContextFactory;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;

import org.junit.After;
import org.junit.Before;

/**
 * Runs the model headless as the program joins it: the program's context-model.xml and data,
 * preferences in a fresh user.home per test.
 */
public abstract class AbstractModelTest implements IEventConsumer {
	/**
	 * One thirtieth of a second; run and runUntil advance the world by this step.
	 */
	protected static final float DT = 1 / 30f;

	protected IContext context;
	protected WorldApi worldApi;
	protected LevelApi levelApi;
	protected PlayerApi playerApi;
	protected UpgradeApi upgradeApi;
	protected PowerUpApi powerUpApi;
	protected AwardApi awardApi;
	/**
	 * Event ids in the order received from the APIs subscribed in start; restart clears it.
	 */
	protected List<String> events = new ArrayList<String>();
	/**
	 * Value at construction, put back by tearDown.
	 */
	String userHome = System.getProperty("user.home");

	@Before
	public void setUp() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("digger-home").toString());
		start();
	}

	@After
	public void tearDown() {
		if (context != null) {
			// Null if start failed before the context was assigned.
			context.destroy();
		}
		System.setProperty("user.home", userHome);
	}

	/** creates and initializes the context, as GdxContextGameImpl does */
	protected void start() {
		// One Preferences object per name, so repeated getPreferences calls with the same name
		// share it within one context.
		final Map<String, Preferences> prefs = new HashMap<String, Preferences>();
		// The proxy answers getPreferences, getType as Desktop, equals by identity and hashCode as
		// 1; any other method returns null.
		Application app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Application.class},
				(p, m, a) -> "getPreferences".equals(m.getName()) ? prefs.computeIfAbsent((String) a[0], JoglPreferences::new)
						: "getType".equals(m.getName()) ? Application.ApplicationType.Desktop
						: "equals".equals(m.getName()) ? p == a[0] : "hashCode".equals(m.getName()) ? 1 : null);
		context = new ContextFactory().createContext("classpath:com/cm/digger/api/model-test-context.xml", false);
		// Registered before init so the bean is present while the context initializes.
		context.registerBean("gdxApplication", app);
		context.init();
		worldApi = context.getBean(WorldApi.class);
		levelApi = context.getBean(LevelApi.class);
		playerApi = context.getBean(PlayerApi.class);
		upgradeApi = context.getBean(UpgradeApi.class);
		powerUpApi = context.getBean(PowerUpApi.class);
		awardApi = context.getBean(AwardApi.class);
		// PowerUpApi is not in this list, so its events never reach events; PowerUpApiTest adds
		// its own consumer.
		for (Api api : new Api[] {worldApi, levelApi, playerApi, upgradeApi, awardApi}) {
			api.addEventConsumer(this);
		}
	}

	protected void restart() {
		// The new context starts with a fresh preferences map, so values come back only from what
		// was written under user.home.
		context.destroy();
		events.clear();
		start();
	}

	@Override
	public void consumeEvent(IEvent event) {
		events.add(event.getId());
	}

	protected DiggerDebugSettings debugSettings() {
		return context.getBean(PreferencesApi.class).getOrCreateEntity(DiggerDebugSettings.class);
	}

	/** loads a level and starts it as the power-ups popup does */
	protected World play(int level) {
		World world = worldApi.loadWorld(level);
		// Pause toggle then start, the same order as the power-ups popup, before the first update
		// below.
		worldApi.togglePaused();
		worldApi.startGame();
		// the pause posted a stop to the digger: let it act before any move
		worldApi.updateWorld(DT);
		return world;
	}

	protected void run(float seconds) {
		// Float steps of DT, so one second gives about 30 updates.
		for (float t = 0; t < seconds; t += DT) {
			worldApi.updateWorld(DT);
		}
	}

	/** updates the world until the condition holds; false on timeout */
	protected boolean runUntil(float seconds, BooleanSupplier condition) {
		// The condition is checked before each step and once more at the end, so a condition
		// already true returns true with no update.
		for (float t = 0; t < seconds; t += DT) {
			if (condition.getAsBoolean()) {
				return true;
			}
			worldApi.updateWorld(DT);
		}
		return condition.getAsBoolean();
	}

	protected Unit digger() {
		return worldApi.getDiggerUnit();
	}

	protected Bounds diggerBounds() {
		return digger().get(Bounds.class);
	}

	protected void move(Dir dir) {
		// postMessage returns the message to fill; setting dir on it queues the move for the next
		// update.
		digger().postMessage(MoveMessage.class).dir = dir;
	}

	protected List<Unit> units(Class<? extends UnitComponent> type) {
		// Copied so a caller can destroy units while looping over the list.
		return new ArrayList<Unit>(worldApi.getUnitManager().getUnits(type));
	}

	protected int coins() {
		return playerApi.getPlayer().coins.getValue();
	}
}
