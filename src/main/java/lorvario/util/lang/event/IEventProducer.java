package lorvario.util.lang.event;

public interface IEventProducer {

	/** Receive all events. */
	void addEventConsumer(IEventConsumer eventConsumer);

	/** Receive events with the given id only. */
	void addEventConsumer(IEventConsumer eventConsumer, String eventId);

	void removeEventConsumer(IEventConsumer eventConsumer);
}
