/*
 * Checks loading of info objects from XML files whose location is given by a system property named
 * after the class. The tests cover parsed values, one cached instance per class, an alias bean
 * that takes an info from a field of a containing bundle, and an error for a missing file. Each
 * test sets its property before starting the context. The @After method clears the properties so
 * no location carries over to the next test.
 */
package lorvario.common.gdx.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.api.InfoApi;
import lorvario.common.gdx.audio.impl.unit.info.SoundInfo;
import lorvario.common.gdx.audio.impl.unit.info.SoundSettingsInfo;

public class InfoApiTest extends GdxTestBase {

	/**
	 * Classpath prefix of the test info files; joined with a file name to form a location.
	 */
	static final String RESOURCES = "classpath:lorvario/common/gdx/api/";

	/**
	 * Container info whose soundSettings field is the source for the alias bean.
	 */
	public static class Bundle {
		public SoundSettingsInfo soundSettings;
	}

	@After
	public void clearLocations() {
		System.clearProperty(SoundSettingsInfo.class.getName());
		System.clearProperty(Bundle.class.getName());
	}

	@Test
	public void loadsInfoXmlOnceFromItsLocation() {
		System.setProperty(SoundSettingsInfo.class.getName(), RESOURCES + "SoundSettingsInfo.xml");
		InfoApi infoApi = (InfoApi) start("api/info-context.xml").getBean("infoApi");

		SoundSettingsInfo info = infoApi.getInfo(SoundSettingsInfo.class);
		assertEquals("click", info.buttonClickSoundId);
		assertEquals("theme", info.defaultMusicId);
		assertEquals(2, info.soundInfos.size());
		SoundInfo dig = info.soundInfos.get(0);
		assertEquals("shovel", dig.soundId);
		assertEquals(0.5f, dig.volume, 0);
		assertTrue(info.soundInfos.get(1).disabled);
		// A second lookup returns the same instance, so the file is read once.
		assertSame(info, infoApi.getInfo(SoundSettingsInfo.class));
	}

	@Test
	public void aliasTakesInfoFromContainerProperty() {
		System.setProperty(Bundle.class.getName(), RESOURCES + "InfoBundle.xml");
		InfoApi infoApi = (InfoApi) start("api/info-context.xml").getBean("aliasInfoApi");

		SoundSettingsInfo info = infoApi.getInfo(SoundSettingsInfo.class);
		assertEquals("bundled", info.buttonClickSoundId);
		// The aliased info is the very object held in the bundle's field.
		assertSame(info, infoApi.getInfo(Bundle.class).soundSettings);
	}

	@Test
	public void missingInfoResourceFails() {
		System.setProperty(SoundSettingsInfo.class.getName(), RESOURCES + "NoSuchInfo.xml");
		InfoApi infoApi = (InfoApi) start("api/info-context.xml").getBean("infoApi");
		try {
			infoApi.getInfo(SoundSettingsInfo.class);
			fail();
		} catch (RuntimeException e) {
			// The message doubles as the assertion text, so a failure shows what was thrown.
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchInfo.xml"));
		}
	}

}
