package lorvario.util.lang.value;

import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.event.IEventProducer;

/**
 * Value holder firing {@link #EVENT_VALUE_CHANGED} (args: old value, new value) on change.
 */
public interface Holder<T> extends IEventProducer {

	String EVENT_PREFIX = EventHelper.getEventPrefix(Holder.class);

	String EVENT_VALUE_CHANGED = EVENT_PREFIX + "VALUE_CHANGED";

	T getValue();

	void setValue(T value);
}
