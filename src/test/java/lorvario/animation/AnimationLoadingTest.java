/*
 * Loads the digger animation through both the AnimationFactory and the ClipFactory beans of the
 * test context, checking that each reads the same layer data.
 */
package lorvario.animation;

import static org.junit.Assert.*;

import lorvario.animation.v2.Clip;
import lorvario.animation.v2.impl.ClipFactory;
import lorvario.context.impl.AbstractContextTest;

import org.junit.Test;

public class AnimationLoadingTest extends AbstractContextTest {

	@Test
	public void animationSetLoadsByIdIntoClips() {
		AnimationFactory factory = getBean(AnimationFactory.class);
		AnimationSet set = factory.createBean("digger");
		// A second request for the same id returns the cached instance.
		assertSame(set, factory.createBean("digger"));
		Animation show = set.getAnimations().get(0);
		assertSame(set, show.getAnimationSet());
		assertEquals("diggerBody", show.getLayers().get(0).getBitmap());

		Clip.Set clips = getBean(ClipFactory.class).call("digger");
		assertEquals("digger", clips.getId());
		Clip clip = clips.get("_diggerShow");
		// 0.75 seconds, compared with zero tolerance.
		assertEquals(0.75f, clip.duration, 0);
		assertEquals("diggerBody", clip.layers[0].id);
		assertTrue(clip.layers[0].frames[1].hidden);
		assertEquals(2f, clips.get("_diggerIdle").layers[0].frames[0].transform.values[lorvario.animation.v2.Transform.TR_X], 0);
	}
}
