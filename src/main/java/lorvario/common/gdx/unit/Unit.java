/*
 * Declares the contract for an entity that owns typed components, controllers and message
 * handlers, dispatches events to listeners, queues or immediately delivers messages, and schedules
 * delayed work against its own time. Components, events and messages are addressed by class, and
 * most create, post, fire and schedule calls come in two forms, one taking a class and one taking
 * a ready instance. Each schedule call returns a Task handle that cancelTask accepts. Notification
 * events pair an arbitrary id object with schedule, fire and remove calls. Each unit belongs to a
 * UnitManager and is identified by an int ref.
 */
package lorvario.common.gdx.unit;

import java.util.Collection;

import lorvario.util.lang.Callable;
import lorvario.util.lang.IXmlStringView;
import lorvario.util.lang.registry.Registry;

public interface Unit extends IXmlStringView
{
	/**
	 * Sentinel ref; isVoid reports true when getRef returns this value.
	 */
	public static final int VOID_REF = -1;
	public static final int VOID_TIME = -1;

	/**
	 * Callback kept in the registry returned by removeListeners; it receives the unit being
	 * removed.
	 */
	public interface RemoveListener
	{
		void onRemove(Unit unit);
	}

	void addComponentListener(UnitComponentListener ls);

	void addEventListener(UnitEventListener ls);

	/**
	 * Registers the listener together with a set of event types; it pairs with the
	 * removeEventListener overload that takes the same varargs.
	 */
	void addEventListener(UnitEventListener ls, Class<? extends UnitEvent>... eventTypes);

	void addMessageListener(UnitMessageListener ls);

	void cancelTask(Task task);

	boolean containsEventListener(UnitEventListener ls);

	<T extends UnitMessage> boolean containsMessage(Class<T> type);

	boolean containsMessageListener(UnitMessageListener ls);

	<T extends UnitMessage> T createMessage(Class<T> type);

	<T extends UnitEvent> T createEvent(Class<T> type);

	<T extends UnitComponent> T createComponent(Class<T> type);

	<T extends UnitComponent> T get(Class<T> type);

	<T extends UnitComponent> T getComponent(Class<T> type);

	Collection<UnitComponent> getComponents();

	<T extends UnitController> T getController(Class<T> type);

	<T extends UnitComponent> T getOrCreate(Class<T> componentType);

	int getFrame();

	float getDt();

	String getId();

	UnitManager getManager();

	Unit getUnit(int ref);

	Unit findUnit(int ref);

	int getRef();

	/**
	 * Returns time delta multiplier
	 *
	 * @return time delta multiplier
	 */
	float getTimeMod();
	
	/**
	 * Returns absolute local time value
	 *
	 * @return absolute time value
	 */
	float getTime();
	
	float getTimeCreated();

	/**
	 * Returns 'true' if unit {@link #getRef()} equals {@link #VOID_REF}
	 */
	boolean isVoid();

	/**
	 * Returns 'true' if callable is scheduled with context of this unit, 'false' otherwise
	 *
	 * @param callable callable
	 * @return true if callable is scheduled with context of this unit
	 */
	boolean isScheduled(Callable.CP<Unit> callable);

	/**
	 * Returns 'true' if unit is allocated for use, 'false' otherwise
	 */
	boolean managed();

	Registry<RemoveListener> removeListeners();

	/**
	 * Both removal calls take the same id object that scheduleNotificationEvent and
	 * fireNotificationEvent accept.
	 */
	int removeNotificationEvents(Object notificationId);

	int removeScheduledNotificationEvents(Object notificationId);

	<T extends UnitEvent> int removeScheduledEvents(Class<T> eventType);

	<T extends UnitMessage> int removeScheduledMessages(Class<T> messageType);

	/**
	 * The id given here is what the notification removal calls above match on.
	 */
	void scheduleNotificationEvent(Object notificationId, float delay);

	void scheduleRemove();

	/**
	 * Puts message for further processing
	 *
	 * @param messageType type of message
	 */
	<T extends UnitMessage> T postMessage(Class<T> messageType);

	/**
	 * Takes an already built message, for example one from createMessage, instead of a class; the
	 * class form returns the message it made so the caller can fill its fields.
	 */
	void postMessage(UnitMessage message);

	/**
	 * Sends message for immediate processing inside this method
	 *
	 * @param messageType type of message
	 */
	<T extends UnitMessage> void sendMessage(Class<T> messageType);

	/**
	 * Instance form of sendMessage, mirroring the two postMessage overloads.
	 */
	void sendMessage(UnitMessage message);

	void addComponent(UnitComponent component);

	<T extends UnitComponent> T addComponent(Class<T> componentType);

	void removeComponentListener(UnitComponentListener ls);

	void removeComponent(UnitComponent component);

	void removeComponent(Class<? extends UnitComponent> componentType);

	<T extends UnitMessage> T findMessage(Class<T> messageType);

	void removeEventListener(UnitEventListener ls);

	void removeEventListener(UnitEventListener ls, Class<? extends UnitEvent>... eventTypes);

	void remove();

	void removeMessageListener(UnitMessageListener ls);

	/**
	 * Fires event inside this method
	 */
	void fireEvent(UnitEvent e);

	/**
	 * Class form of fireEvent, which leaves building the event instance to the unit.
	 */
	void fireEvent(Class<? extends UnitEvent> eventType);

	void fireNotificationEvent(Object notificationId);

	<T extends UnitEvent> void scheduleEvent(Class<T> eventType, float delay);

	<T extends UnitEvent> void scheduleEvent(T e, float delay);

	<T extends UnitMessage> void scheduleMessage(Class<T> messageType, float delay);

	<T extends UnitMessage> void scheduleMessage(T message, float delay);

	/**
	 * Each schedule and scheduleAfter overload returns a Task whose getTime gives its time and
	 * which cancelTask accepts.
	 */
	Task schedule(Runnable runnable, float delay);

	/**
	 * The callable takes this unit as its parameter, unlike the generic overload below that is
	 * given an explicit param.
	 */
	Task schedule(Callable.CP<Unit> callable, float delay);

	<P> Task schedule(Callable.CP<P> callable, P param, float delay);

	Task scheduleAfter(Runnable runnable, float delay);

	Task scheduleAfter(Callable.CP<Unit> callable, float delay);

	<P> Task scheduleAfter(Callable.CP<P> callable, P param, float delay);

	boolean containsComponent(Class<? extends UnitComponent> componentType);

	/**
	 * Sets the multiplier that getTimeMod reports.
	 */
	void setTimeMod(float timeMod);

	/**
	 * Returns random value
	 */
	float random();

	float random(float min, float max);

	float random(float max);

	int random(int max);

	boolean containsController(UnitController controller);

	boolean containsController(Class<? extends UnitController> controller);

	void addController(UnitController controller);

	<T extends UnitController> T addController(Class<T> controllerType);

	void removeController(UnitController controller);

	void removeController(Class<? extends UnitController> controller);

	boolean containsHandler(Class<? extends UnitMessage> messageType);

	<T extends UnitMessage> void removeHandler(UnitMessageHandler<T> handler);

	boolean containsHandlerOfType(Class<? extends UnitMessageHandler<?>> handlerType);

	<T extends UnitMessageHandler<?>> void addHandler(Class<T> handlerType);

	<T extends UnitMessage> void addHandler(UnitMessageHandler<T> handler);

	/**
	 * Compact text form, alongside the XML string view inherited from IXmlStringView.
	 */
	public String toShortString();
}
