/*
 * Registers consumers either for all events or for one event id, and delivers each event built by
 * fireEvent to them on the caller's thread. Each event goes first to the all-event consumers, then
 * to those of its id, each list in order of registration. The producer field is used only in the
 * debug message; debugEvents and the exclude list decide which ids are logged.
 */
package lorvario.util.lang.event.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.event.IEventProducer;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Keeps the event consumers of a producer and delivers fired events to them.
 */
public class EventManager {
	protected transient Log log = LogFactory.getLog(getClass());

	protected IEventProducer eventProducer;
	protected List<IEventConsumer> consumers = new ArrayList<IEventConsumer>();
	/**
	 * A list for an id is made on first use and kept even after it is emptied.
	 */
	protected Map<String, List<IEventConsumer>> idConsumers = new HashMap<String, List<IEventConsumer>>();
	protected boolean debugEvents;
	protected List<String> debugEventsExcludeList;

	public EventManager() {
	}

	public EventManager(IEventProducer eventProducer) {
		this.eventProducer = eventProducer;
	}

	public static class Event implements IEvent {
		final String id;
		/**
		 * args is kept as passed, not copied.
		 */
		final Object[] args;

		public Event(String id, Object... args) {
			this.id = id;
			this.args = args;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public boolean is(String id) {
			return this.id.equals(id);
		}

		@Override
		public Object getArg(int index) {
			// An index out of range throws ArrayIndexOutOfBoundsException.
			return args[index];
		}

		@Override
		public Object[] getArgs() {
			return args;
		}

		@Override
		public String toString() {
			return "Event " + id + java.util.Arrays.toString(args);
		}
	}

	public void fireEvent(String id) {
		// Passes an empty array, so getArgs is never null for events fired this way.
		fireEvent(id, new Object[0]);
	}

	public void fireEvent(String id, Object... args) {
		IEvent event = new Event(id, args);
		// An event is logged only when debugging is on and its id is not excluded; a null exclude
		// list excludes nothing.
		if (debugEvents && (debugEventsExcludeList == null || !debugEventsExcludeList.contains(id))) {
			log.debug("Fire " + event + " from " + eventProducer);
		}
		// The id list is fetched here but copied only after the all-event consumers have run. When
		// that id already had a list, consumers added to it during that delivery still get the
		// event. A consumer in both lists gets the event twice.
		List<IEventConsumer> list = idConsumers.get(id);
		// copies: consumers may (un)register while the event is delivered
		for (IEventConsumer c : consumers.toArray(new IEventConsumer[consumers.size()])) {
			c.consumeEvent(event);
		}
		if (list != null) {
			for (IEventConsumer c : list.toArray(new IEventConsumer[list.size()])) {
				c.consumeEvent(event);
			}
		}
	}

	public void addEventConsumer(IEventConsumer consumer) {
		consumers.add(consumer);
	}

	public void addEventConsumer(IEventConsumer consumer, String eventId) {
		List<IEventConsumer> list = idConsumers.get(eventId);
		// The same consumer can be added more than once, and it then gets each event once per
		// entry.
		if (list == null) idConsumers.put(eventId, list = new ArrayList<IEventConsumer>());
		list.add(consumer);
	}

	public void removeEventConsumer(IEventConsumer consumer) {
		// List.remove drops only the first occurrence from each list.
		consumers.remove(consumer);
		for (List<IEventConsumer> list : idConsumers.values()) {
			list.remove(consumer);
		}
	}

	public boolean containsEventConsumer(IEventConsumer consumer) {
		if (consumers.contains(consumer)) return true;
		for (List<IEventConsumer> list : idConsumers.values()) {
			if (list.contains(consumer)) return true;
		}
		return false;
	}

	public IEventProducer getEventProducer() {
		return eventProducer;
	}

	public void setEventProducer(IEventProducer eventProducer) {
		this.eventProducer = eventProducer;
	}

	public boolean isDebugEvents() {
		return debugEvents;
	}

	public void setDebugEvents(boolean debugEvents) {
		this.debugEvents = debugEvents;
	}

	public List<String> getDebugEventsExcludeList() {
		return debugEventsExcludeList;
	}

	public void setDebugEventsExcludeList(List<String> debugEventsExcludeList) {
		this.debugEventsExcludeList = debugEventsExcludeList;
	}
}
