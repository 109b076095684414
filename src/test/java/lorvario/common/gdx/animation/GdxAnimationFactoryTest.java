/*
 * Checks that an animation set from the factory plays its frames over time, tells listeners when
 * playback starts and ends, and rejects an unknown animation id. Each test starts the animation
 * context and takes the factory bean from it. The set is then loaded by an absolute id derived
 * from the location of the spark test resource.
 */
package lorvario.common.gdx.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxHelper;
import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.animation.impl.GdxAnimationImpl;
import lorvario.common.gdx.animation.impl.GdxLayer;

public class GdxAnimationFactoryTest extends GdxTestBase {

	/** Absolute id of the test set: its file without ".xml"; the atlas "spark" lies beside it. */
	static String sparkId() throws Exception {
		String xml = new File(GdxAnimationFactoryTest.class.getResource("spark.xml").toURI()).getPath();
		// The ".xml" suffix is cut off, so a path ending in /spark.xml gives an id ending in
		// /spark.
		return xml.substring(0, xml.length() - ".xml".length());
	}

	@Test
	public void playsFramesAndReportsTheEnd() throws Exception {
		GdxAnimationFactory factory = start("animation/animation-context.xml").getBean(GdxAnimationFactory.class);
		GdxAnimationSet set = factory.getGdxAnimationSet(sparkId());
		final List<String> calls = new ArrayList<String>();
		set.addListener(new GdxAnimationSetListener.Adapter() {
			@Override
			public void playbackStarted(GdxAnimationSet anim) {
				calls.add("started");
			}

			@Override
			public void playbackFinished(GdxAnimationSet anim) {
				calls.add("finished");
			}
		});

		set.play("_flash", GdxAnimationSet.REPEAT_ONCE);
		// The first layer of the current animation is kept so its transform can be read while the
		// group acts.
		GdxLayer layer = ((GdxAnimationImpl) set.getCurrentAnimation()).getLayers()[0];
		set.getGroup().act(0.25f);
		assertEquals("half way from scale 1 to 2", 1.5f, GdxHelper.getScaleX(layer.getTransform()), 0.01f);
		// 0.75 s in total: the scale has reached 2, but only the start has been reported so far.
		set.getGroup().act(0.5f);
		assertEquals(2f, GdxHelper.getScaleY(layer.getTransform()), 0.01f);
		assertEquals("[started]", calls.toString());
		// 1.05 s in total: past the end of the single run, so the finished callback has now fired.
		set.getGroup().act(0.3f);
		assertEquals("[started, finished]", calls.toString());
	}

	@Test
	public void unknownAnimationIdFails() throws Exception {
		GdxAnimationFactory factory = start("animation/animation-context.xml").getBean(GdxAnimationFactory.class);
		GdxAnimationSet set = factory.getGdxAnimationSet(sparkId());
		assertTrue(set.containsAnimation("_flash"));
		try {
			set.play("_boom");
			fail();
		} catch (NullPointerException e) {
			assertTrue(e.getMessage().contains("_boom"));
		}
	}

}
