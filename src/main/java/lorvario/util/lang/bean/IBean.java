package lorvario.util.lang.bean;

import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.event.IEventConsumer;
import lorvario.util.lang.event.IEventProducer;

/**
 * Bean that has init/destroy lifecycle hooks and can both consume and produce events.
 */
public interface IBean extends IEventConsumer, IEventProducer {
    /**
     * Event ids of this interface all start with the prefix EventHelper derives from IBean.
     */
    String EVENT_PREFIX = EventHelper.getEventPrefix(IBean.class);

    /**
     * Bean property changed event id
     */
    String EVENT_PROPERTY_CHANGED = EVENT_PREFIX + "PROPERTY_CHANGED";

    /**
     * Performs custom bean initialization
     */
    void init();

    /**
     * Use to release bean resources
     */
    void destroy();
}
