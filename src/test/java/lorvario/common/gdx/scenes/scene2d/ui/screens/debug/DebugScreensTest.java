/*
 * Checks the debug screens built from their layouts. Every actor field of each screen ends up on
 * that screen's stage. The settings form edits GdxDebugSettings and saves them across a restart.
 * The system screen shows one row per pool with a clear button. click() gives an actor a 10 by 10
 * size and sends a press and release at 1, 1, enough to fire its click listeners.
 */
package lorvario.common.gdx.scenes.scene2d.ui.screens.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.ScreenManager;
import lorvario.common.gdx.ScreenStage;
import lorvario.common.gdx.api.PreferencesApi;
import lorvario.common.gdx.scenes.scene2d.ui.components.system.PoolInfoComponent;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;

public class DebugScreensTest extends GdxTestBase {

	static void click(Actor actor) {
		actor.width = actor.height = 10;
		actor.touchDown(1, 1, 0);
		actor.touchUp(1, 1, 0);
	}

	/**
	 * Switches the manager to the screen type and returns the instance it created.
	 */
	ScreenStage show(Class<? extends ScreenStage> type) {
		ScreenManager screenManager = context.getBean(ScreenManager.class);
		screenManager.setScreen(type);
		return (ScreenStage) screenManager.getScreen();
	}

	@Test
	public void layoutsPlaceEveryWidgetOfTheDebugScreens() throws Exception {
		start("gdx-test-context.xml");
		for (Class<? extends ScreenStage> type : new Class[] { AppDebugScreen.class, DebugSettingsScreen.class,
				PreferencesScreen.class, SystemScreen.class }) {
			ScreenStage screen = show(type);
			// getDeclaredFields covers only fields declared by the screen class itself, not
			// inherited ones.
			for (Field field : type.getDeclaredFields()) {
				if (Actor.class.isAssignableFrom(field.getType())) {
					assertSame(type.getSimpleName() + "." + field.getName(), screen, ((Actor) field.get(screen)).getStage());
				}
			}
		}
	}

	@Test
	public void settingsFormEditsAndSavesEntity() {
		start("gdx-test-context.xml");
		context.getBean(PreferencesApi.class).clearPreferences();
		DebugSettingsScreen screen = (DebugSettingsScreen) show(DebugSettingsScreen.class);
		// The form is read only after the first button of buttonsTable has been clicked.
		click(screen.buttonsTable.getActors().get(0));

		List<Actor> fields = screen.form.getActors();
		int i = 0;
		// The form alternates label and editor: labels sit at even indexes, and each editor
		// follows its label.
		while (!"drawDebug".equals(((Label) fields.get(i)).getText().toString())) {
			i += 2;
		}
		click(fields.get(i + 1));
		assertTrue(((CheckBox) fields.get(i + 1)).isChecked());
		screen.act(0);
		click(screen.saveButton);
		// Restarting shows the value was written to preferences, not just held in memory.
		stop();

		start("gdx-test-context.xml");
		assertTrue(context.getBean(PreferencesApi.class).getEntity(GdxDebugSettings.class).drawDebug);
	}

	@Test
	public void systemScreenListsPoolsAndClearsOne() throws Exception {
		start("gdx-test-context.xml");
		PoolManager poolManager = context.getBean(PoolManager.class);
		Pool<StringBuilder> pool = poolManager.getPool(StringBuilder.class);
		// Taking and returning one StringBuilder sets the pool state behind the row's count text
		// asserted below.
		pool.put(pool.get());
		SystemScreen screen = (SystemScreen) show(SystemScreen.class);

		List<PoolInfoComponent> rows = screen.poolManagerInfoComponent.poolsTable.getComponents();
		assertEquals(poolManager.getPools().size(), rows.size());
		PoolInfoComponent row = null;
		// The row is found by model identity; row stays null if the pool is not listed, and the
		// next use then throws.
		for (PoolInfoComponent c : rows) {
			if (c.getModel() == pool) {
				row = c;
			}
		}
		assertSame(screen, row.clearButton.getStage());
		assertEquals("1 (1/0)", row.countLabel.getText().toString());
		click(row.clearButton);
		assertEquals(0, pool.size());
		// Only a change of the count text is checked, not its new form.
		assertFalse("1 (1/0)".equals(row.countLabel.getText().toString()));
	}

}
