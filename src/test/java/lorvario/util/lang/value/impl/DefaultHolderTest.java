/*
 * Gets DefaultHolder beans from the context, with an int codec on both set and get, and registers
 * three consumers: one for all events, one for the value-changed event only, and one for an
 * unrelated event name. It then checks which consumers fire when the value changes, when the same
 * value is set again, and after a consumer has been removed.
 */
package lorvario.util.lang.value.impl;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import lorvario.context.impl.AbstractContextTest;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.value.Holder;

import org.junit.Test;

public class DefaultHolderTest extends AbstractContextTest {

	static class Recorder implements IEventConsumer {
		/**
		 * Events in the order they arrived.
		 */
		final List<IEvent> events = new ArrayList<IEvent>();

		@Override
		public void consumeEvent(IEvent event) {
			events.add(event);
		}
	}

	@Test
	public void holderFiresValueChangedToConsumers() {
		// as SystemApiImpl.createHolder: a new holder bean per request, optionally encoded
		DefaultHolder<Integer> lives = getBean(DefaultHolder.class);
		// Each lookup yields a new instance, so this bean is not a singleton.
		assertNotSame(lives, getBean(DefaultHolder.class));
		// With the codec on both sides, the stored field holds an encoded form that differs from
		// 2, while getValue decodes it back to 2.
		lives.setValueSetFilter(DefaultHolder.CODEC_INT);
		lives.setValueGetFilter(DefaultHolder.CODEC_INT);
		lives.setValue(3);
		Recorder all = new Recorder(), changes = new Recorder(), other = new Recorder();
		// The value 3 was set before any consumer was registered, so only later changes are
		// recorded.
		lives.addEventConsumer(all);
		lives.addEventConsumer(changes, Holder.EVENT_VALUE_CHANGED);
		lives.addEventConsumer(other, "otherEvent");

		lives.setValue(2);
		assertEquals(Integer.valueOf(2), lives.getValue());
		assertFalse(Integer.valueOf(2).equals(lives.value));
		assertEquals(1, all.events.size());
		IEvent event = changes.events.get(0);
		assertTrue(event.is(Holder.EVENT_VALUE_CHANGED));
		// Argument 0 is the old value (3) and argument 1 is the new value (2).
		assertEquals(3, event.getArg(0));
		assertEquals(2, event.getArg(1));
		assertTrue(other.events.isEmpty());

		// same value: no event; removed consumer: no event
		lives.setValue(2);
		// Trace: 3→2 fired once; setting 2 again fired nothing; after removal, 2→1 reaches only
		// changes, so all has 1 event and changes has 2.
		lives.removeEventConsumer(all);
		lives.setValue(1);
		assertEquals(1, all.events.size());
		assertEquals(2, changes.events.size());
	}
}
