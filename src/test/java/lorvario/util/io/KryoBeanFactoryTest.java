/*
 * Round-trips objects through KryoBeanFactory via temporary files. The first object is a context
 * definition parsed from the ContextTest XML; it is read back into a fresh Context whose beans are
 * then checked. The second is an AnimationSet graph, checked to show that a back reference comes
 * back as the same object.
 */
package lorvario.util.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import lorvario.animation.Animation;
import lorvario.animation.AnimationSet;
import lorvario.context.impl.Context;
import lorvario.context.impl.ContextFactory;
import lorvario.context.impl.ContextTest;
import lorvario.context.impl.def.ContextDef;

import org.junit.Test;

public class KryoBeanFactoryTest {

	/**
	 * Writes the bean to a temp file and reads it back by path, using one factory for both steps.
	 */
	private <T> T roundTrip(T bean, Class<T> type) throws Exception {
		File file = File.createTempFile("kryo", ".kryo");
		file.deleteOnExit();
		KryoBeanFactory<Object, String> factory = new KryoBeanFactory<Object, String>();
		FileOutputStream os = new FileOutputStream(file);
		factory.writeObject(bean, os);
		// The stream is closed before reading, so all written bytes are in the file.
		os.close();
		return factory.readObject(type, file.getPath());
	}

	@Test
	public void contextDefinitionSurvivesKryo() throws Exception {
		// as XStream2Kryo.context2Kryo, then ContextFactory reading the kryo format
		Context xmlContext = (Context) new ContextFactory().createContext("classpath:lorvario/context/impl/ContextTest.xml", false);
		Context context = new Context();
		// Only the definitions pass through Kryo; this new Context builds the beans itself from
		// what was read back.
		context.setContextDef(roundTrip(xmlContext.getContextDef(), ContextDef.class));
		context.init();
		ContextTest.Item holder = (ContextTest.Item) context.getBean("holder");
		// The map entry must still refer to the same child singleton that the context hands out.
		assertSame(context.getBean("child"), holder.map.get("k"));
		assertArrayEquals(new String[] { "x", "y" }, holder.array);
		assertEquals(Arrays.asList("a", "b"), context.getBean("names"));
		context.destroy();

		// a graph with back references (a cycle)
		AnimationSet set = new AnimationSet();
		set.setAnimations(new ArrayList<Animation>(Arrays.asList(new Animation())));
		set.getAnimations();
		AnimationSet read = roundTrip(set, AnimationSet.class);
		// The read animation points back at the read set itself, not at a copy, so the cycle
		// survived.
		assertSame(read, read.getAnimations().get(0).getAnimationSet());
	}
}
