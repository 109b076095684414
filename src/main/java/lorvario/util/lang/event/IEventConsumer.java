/*
 * Callback that receives the events a producer delivers to it.
 */
package lorvario.util.lang.event;

public interface IEventConsumer {

	void consumeEvent(IEvent event);
}
