/*
 * Tests the bean context built from XML definitions. The first test gets a context from the base
 * class's getContext() and checks several things: parent and init-method wiring, a value taken
 * from a system property, singleton caching, references, inner beans, collections, dotted property
 * paths, constructor arguments, factory methods and lookup by type, and destroy callbacks. The
 * other two tests check that a missing bean, a circular dependency and an unknown XML element each
 * fail with a recognisable message.
 */
package lorvario.context.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import lorvario.context.BeanNotFoundException;
import lorvario.context.IContext;
import lorvario.util.lang.LangHelper;

import org.junit.Test;

public class ContextTest extends AbstractContextTest {

	/**
	 * Static so that destroy() on beans the context builds can record into it; it is shared by
	 * every test in the JVM, so a test clears it just before calling destroy.
	 */
	static final List<String> destroyed = new ArrayList<String>();

	/**
	 * Bean type that the definitions populate through its public fields; init() and destroy() are
	 * called back by the context, as the assertions on initialized and destroyed show.
	 */
	public static class Item {
		public String name;
		public int number;
		public Item other;
		public List<Object> list;
		public Map<Object, Object> map;
		public String[] array;
		public boolean initialized;

		public void init() {
			initialized = true;
		}

		public void destroy() {
			destroyed.add(name);
		}
	}

	@Test
	public void beansAreBuiltFromDefinitions() {
		// Set before the child bean is resolved, because the test expects its name to come from
		// this property.
		System.setProperty("contextTest.name", "fromSystem");
		IContext context = getContext();
		Item child = (Item) context.getBean("child");
		// parent properties, init method and a system value
		assertEquals("fromSystem", child.name);
		assertEquals(7, child.number);
		assertTrue(child.initialized);
		// A second lookup returns the same object, so child is a singleton.
		assertSame(child, context.getBean("child"));

		Item holder = (Item) context.getBean("holder");
		assertSame(child, holder.other);
		assertEquals("a", holder.list.get(0));
		assertEquals("fromSystem", ((Item) holder.list.get(1)).name);
		// The second list entry is a separate Item with the same name, not the child singleton.
		assertNotSame(child, holder.list.get(1));
		assertEquals(2, holder.list.get(2));
		assertSame(child, holder.map.get("k"));
		assertArrayEquals(new String[] { "x", "y" }, holder.array);
		// A dotted id resolves as a property path: holder's other is child, whose name is
		// "fromSystem", so this yields "fromSystem/plain".
		assertEquals("fromSystem/plain", context.getBean("holder.other.name") + "/" + ((Item) context.getBean("plain")).name);

		// constructor args, factory method, lookup by type
		ScheduledThreadPoolExecutor pool = (ScheduledThreadPoolExecutor) context.getBean("pool");
		assertEquals(2, pool.getCorePoolSize());
		// Looking up by the interface type finds the pool bean.
		assertSame(pool, context.getBean(ScheduledExecutorService.class));
		assertEquals(Arrays.asList("a", "b"), context.getBean("names"));

		// Clearing here leaves only this context's destroy callbacks; afterwards only the child's
		// name is recorded, and the pool has been shut down.
		destroyed.clear();
		context.destroy();
		assertTrue(pool.isShutdown());
		assertEquals(Arrays.asList("fromSystem"), destroyed);
	}

	@Test
	public void failsOnMissingBeanAndCircularDependency() {
		try {
			getContext().getBean("nothing");
			fail();
		} catch (BeanNotFoundException e) {
			// expected
		}
		try {
			getContext().getBean("circularA");
			fail();
		} catch (RuntimeException e) {
			// getRootCause unwraps any wrapping exceptions, so the message check sees the
			// innermost cause's text.
			assertTrue(e.toString(), LangHelper.getRootCause(e).getMessage().contains("Circular dependency"));
		}
	}

	@Test
	public void failsOnUnknownElement() {
		try {
			new ContextFactory().createContext("classpath:lorvario/context/impl/ContextTest-unknown.xml");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.toString(), LangHelper.getRootCause(e).getMessage().contains("not resolved"));
		}
	}
}
