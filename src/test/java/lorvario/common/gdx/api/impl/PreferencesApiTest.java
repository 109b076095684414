/*
 * Checks the preferences API from the test context. An entity saved before stop() is read back as
 * a new object after a fresh start. Stored data hides class and field names. Typed entries can be
 * exported, cleared and imported back. Each test clears preferences first because stored values
 * outlive a context.
 */
package lorvario.common.gdx.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lorvario.common.gdx.GdxDebugSettings;
import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.api.PreferencesApi;

public class PreferencesApiTest extends GdxTestBase {

	PreferencesApi preferencesApi() {
		return start("gdx-test-context.xml").getBean(PreferencesApi.class);
	}

	@Test
	public void savedEntitySurvivesRestart() {
		PreferencesApi api = preferencesApi();
		api.clearPreferences();
		GdxDebugSettings settings = api.getOrCreateEntity(GdxDebugSettings.class);
		assertFalse(settings.drawDebug);
		settings.drawDebug = true;
		settings.showFps = true;
		api.saveEntity(settings);
		// Stopping and starting again makes the next read come from storage rather than from
		// objects in memory.
		stop();

		GdxDebugSettings loaded = preferencesApi().getEntity(GdxDebugSettings.class);
		assertNotSame(settings, loaded);
		assertTrue(loaded.drawDebug && loaded.showFps);
		assertFalse(loaded.showInfo);
	}

	@Test
	public void storedDataIsObfuscatedOutsideDebug() {
		PreferencesApi api = preferencesApi();
		api.clearPreferences();
		api.saveEntity(new GdxDebugSettings());
		// Text of the raw stored map; neither the class name nor a field name may appear in it.
		String stored = api.getPreferences().get().toString();
		assertFalse(stored, stored.contains("GdxDebugSettings") || stored.contains("drawDebug"));
	}

	@Test
	public void entriesExportClearAndImport() {
		PreferencesApi api = preferencesApi();
		api.clearPreferences();
		PreferencesApi.Entry<Integer> entry = api.getEntry(PreferencesApi.Entry.Type.INTEGER, "level", 5);
		assertEquals(5, entry.getValue().intValue());
		entry.setValue(9);
		api.flush();
		String exported = api.exportPreferences();

		api.clearPreferences();
		assertNull(api.getPreferences().get().get("level"));
		// After clearing, the entry falls back to its default 5, while the exported text still
		// holds 9.
		assertEquals(5, api.<Integer>getEntry(PreferencesApi.Entry.Type.INTEGER, "level", 5).getValue().intValue());
		api.importPreferences(exported);
		assertEquals(9, api.getPreferences().getInteger("level"));
	}

}
