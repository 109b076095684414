/*
 * Uses its own fields as autowiring targets for the base class. assertResult, which overrides a
 * base method, then checks each one: a class-level @Property, wiring by type, wiring by id with a
 * property override, a context: expression, an optional dependency that has no bean, and @Consume,
 * which makes this object an event consumer of the wired holder.
 */
package lorvario.context.impl.annotations;

import static org.junit.Assert.*;

import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.value.Holder;
import lorvario.util.lang.value.impl.DefaultHolder;

/**
 * The class-level annotation sets this object's title field to "typed".
 */
@Property(name = "title", value = "typed")
public class AnnotationWiringTest extends AbstractAnnotationTest implements IEventConsumer {

	public static class Item {
		public String name;
	}

	public static class Service {
	}

	public String title;

	@Autowired
	public Service service;

	@Autowired(id = "named")
	@Property(name = "name", value = "renamed")
	public Item named;

	@Autowired("context:config.name")
	public String configName;

	/**
	 * With required false, the absence of a Runnable bean leaves the field null instead of
	 * failing.
	 */
	@Autowired(required = false)
	public Runnable missing;

	@Autowired
	@Consume
	public DefaultHolder<Integer> holder;

	IEvent received;

	@Override
	public void consumeEvent(IEvent event) {
		received = event;
	}

	@Override
	public void assertResult() {
		assertEquals("typed", title);
		assertSame(getBean(Service.class), service);
		assertEquals("renamed", named.name);
		assertEquals("configured", configName);
		assertNull(missing);
		// The changed event carries the new value as argument 1, so 5 is expected.
		holder.setValue(5);
		assertTrue(received.is(Holder.EVENT_VALUE_CHANGED));
		assertEquals(5, received.getArg(1));
	}
}
