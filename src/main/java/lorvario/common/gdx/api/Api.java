package lorvario.common.gdx.api;

import java.util.List;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.event.EventHelper;
import lorvario.util.lang.event.IEvent;
import lorvario.util.lang.event.IEventProducer;

/**
 * 
 * General base interface for all top level APIs
 * Gives access to nexessary core facilities
 *
 */
public interface Api extends IEventProducer {
	public static final String EVENT_PREFIX = EventHelper.getEventPrefix(Api.class);
	/**
	 * Fired with the changed entity as the event's first argument, which is what
	 * isEntityUpdateEvent matches against.
	 */
	public static final String EVENT_ENTITY_UPDATED = EVENT_PREFIX + "EVENT_ENTITY_UPDATED";
	<T extends AbstractIdEntity> T findEntity(List<T> entities, String id);
	boolean isEntityUpdateEvent(IEvent event, AbstractEntity entity);
}
