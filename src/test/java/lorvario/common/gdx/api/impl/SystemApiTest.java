/*
 * Checks the system API's named holders and its string encoding. A holder created by name is
 * returned again by name, with or without a type. A value change sends one value-changed event to
 * a consumer. encode changes a string and decode restores it.
 */
package lorvario.common.gdx.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import lorvario.common.gdx.GdxTestBase;
import lorvario.common.gdx.api.SystemApi;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.value.Holder;

public class SystemApiTest extends GdxTestBase {

	@Test
	public void holdersAreSharedByNameAndReportChanges() {
		SystemApi api = start("gdx-test-context.xml").getBean(SystemApi.class);
		Holder<Integer> coins = api.createHolder(Integer.class, "coins", 10, true);
		Holder<String> name = api.createHolder(String.class, "name", "digger");
		assertSame(coins, api.getHolder("coins"));
		assertSame(name, api.getHolder(String.class, "name"));

		final List<IEvent> changes = new ArrayList<IEvent>();
		// The consumer is added after creation, so only the change to 25 is seen.
		coins.addEventConsumer(new IEventConsumer() {
			@Override
			public void consumeEvent(IEvent event) {
				changes.add(event);
			}
		});
		coins.setValue(25);
		assertEquals(25, coins.getValue().intValue());
		assertEquals(1, changes.size());
		assertTrue(changes.get(0).is(Holder.EVENT_VALUE_CHANGED));
		assertEquals("digger", name.getValue());
	}

	@Test
	public void encodeDecodeRoundTrip() {
		SystemApi api = start("gdx-test-context.xml").getBean(SystemApi.class);
		String encoded = api.encode("Digger 1983");
		// Only inequality is checked; the form of the encoded text is left open.
		assertNotEquals("Digger 1983", encoded);
		assertEquals("Digger 1983", api.decode(encoded));
	}

}
