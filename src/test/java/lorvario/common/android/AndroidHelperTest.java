/*
 * Runs AndroidHelper.onCreate on a Robolectric activity, then checks that manifest meta-data
 * become system properties and that LogFactory messages reach Android's log, formatted
 * printf-style.
 */
package lorvario.common.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.Properties;

import lorvario.util.log.LogFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
	/**
	 * Copied before any test runs; onCreate sets JVM-wide properties, and putting this copy back
	 * keeps later tests in the same JVM from seeing them.
	 */
	private final Properties saved = (Properties) System.getProperties().clone();

	@After
	public void restoreSystemProperties() {
		System.setProperties(saved);
	}

	@Test
	public void manifestMetaDataBecomeSystemPropertiesAndLogsGoToAndroid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidHelper.onCreate(activity, null);

		assertEquals("classpath:context-android.xml", System.getProperty("context"));
		assertEquals("com.cm.digger.view.gdx.screens.MainScreen", System.getProperty("screenClass"));
		assertEquals("000000000000000", System.getProperty("facebookAppId"));
		assertEquals("false", System.getProperty("debug"));

		LogFactory.getLog(AndroidHelperTest.class).warn("logged %d", 1);
		// The log tag is the simple name of the class passed to getLog.
		assertEquals("logged 1", ShadowLog.getLogsForTag("AndroidHelperTest").get(0).msg);
	}
}
