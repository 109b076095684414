/*
 * Implements a unit as a holder of pooled components, controllers, message handlers and listeners,
 * and hands removal, scheduling, time and random numbers to its manager. Components are kept one
 * per type, and components, messages and events are all taken from and returned to the manager's
 * pool. Messages are either delivered at once by sendMessage or queued by postMessage and drained
 * in updateUnit; a per-message lock count decides when a delivered message goes back to the pool.
 * Controller additions and removals wait in side queues that updateUnit applies first, before it
 * drains messages and updates the remaining controllers with the frame's dt. Most operations
 * assert the created flag, and resetState and onRemoved prepare the instance for reuse, with ref
 * set to -1 marking it void.
 */
package lorvario.common.gdx.unit.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorvario.common.gdx.unit.Task;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.common.gdx.unit.UnitComponentListener;
import lorvario.common.gdx.unit.UnitController;
import lorvario.common.gdx.unit.UnitData;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageHandler;
import lorvario.common.gdx.unit.UnitMessageListener;
import lorvario.common.gdx.unit.event.NotificationEvent;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.XmlStringBuilder;
import lorvario.util.lang.XmlStringViewAdapter;
import lorvario.util.lang.event.ListenerManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

/**
 * Raw and unchecked casts are needed because handler lists are stored under their message class in
 * one untyped map, and pooled data is cast to the requested type.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class UnitImpl extends XmlStringViewAdapter implements Unit {
    // Read by managed(), sendMessage, fireEvent and remove, all of which require it; cleared by
    // onRemoved.
    boolean added;

    // Guards almost every operation through the created() assertions; onRemoved sets it back to
    // false.
    boolean created;

    public String id;

    UnitManagerImpl manager;

    // Only set by scheduleRemove and cleared by onRemoved; nothing else in this class reads it.
    boolean removeScheduled;

    // Printed by notCreatedInfo so a failed created() assertion shows where the unit was removed.
    String removeStackTrace;

    // When true, updateUnit multiplies dt by timeModifier for that one update and then clears it.
    @Deprecated
    boolean timeChanged;


    // Transient, so it is left out if the unit is serialized.
    transient Log                               log = LogFactory.getLog(getClass());

    Registry<RemoveListener> removeListeners = new RegistryImpl<RemoveListener>();

    // -1 means not set; onRemoved puts both times back to -1.
    float timeCreated = -1;
    float timeAdded = -1;
    // Scale applied to dt in updateUnit only while timeChanged is set; any update without it
    // resets this to 1.
    @Deprecated
    float      timeModifier    = 1;


    // Holds listeners registered for specific event types and listeners for all events; fireEvent
    // calls both groups.
    ListenerManager<UnitEvent, UnitEventListener> eventListenerManager = new ListenerManager<UnitEvent, UnitEventListener>();

    // Keyed by the component's getType(), so a unit holds at most one component per type.
    Map<Class<? extends UnitComponent>, UnitComponent>  
    components = new HashMap<Class<? extends UnitComponent>, UnitComponent>();

    // Controllers updated each frame; changed only inside updateUnit, from the two queues below.
    List<UnitController> controllers = new ArrayList<UnitController>(); 

    // Controllers removed during a frame wait here until the next updateUnit, so the controller
    // list is never changed while updateUnit iterates it.
    private final LinkedList<UnitController>    controllersToRemove = new LinkedList<UnitController>();
    // Controllers added during a frame wait here and are not updated until the next updateUnit
    // applies them.
    private final LinkedList<UnitController>    controllersToAdd    = new LinkedList<UnitController>();

    // Handler lists keyed by the exact message class, as returned by getMessageType();
    // deliverMessage looks them up by message.getClass().
    Map<Class,List>             handlers        = new HashMap<Class,List>();
    // Messages queued by postMessage, each holding one lock, delivered in order at the next
    // updateUnit.
    LinkedList<UnitMessage>     messages        = new LinkedList<UnitMessage>();
    List<UnitComponentListener> componentListeners = new ArrayList<UnitComponentListener>();
    List<UnitMessageListener>   messageListeners   = new ArrayList<UnitMessageListener>();

    @Override
    public String getId() {
        return id;
    }

    private void logAdded(Object p) {
        log.debug("Added " + p + " to " + toShortString());
    }

    @Override
    public String toShortString() {
        return String.format("Unit{id=%s, ref=%s}", id, ref);
    }

    private void logRemoved(Object p) {
        log.debug("Removed " + p + " from " + toShortString());
    }

    // Asserted so a removed unit whose manager is stale fails fast, with the removal stack in the
    // message.
    @Override
    public UnitManager getManager() {
        assert created() : notCreatedInfo();
        return manager;
    }

    // Unlike get, returns null for a missing type and does not check the created state.
    @Override
    public <T extends UnitComponent> T getComponent(Class<T> componentType) {
        return (T) components.get(componentType);
    }

    // Asserts the component exists; with assertions off a missing type simply yields null.
    @Override
    public <T extends UnitComponent> T get(Class<T> componentType) {
        assert created(): notCreatedInfo();
        assert components.get(componentType) != null;
        return (T) components.get(componentType);
    }

    // The new component comes from the manager's pool and goes through addComponent, so the
    // manager and component listeners are told about it.
    @Override
    public <T extends UnitComponent> T getOrCreate(Class<T> componentType) {
        assert created(): notCreatedInfo();
        UnitComponent component = getComponent(componentType);
        if (component == null) {
            component = createComponent(componentType);
            addComponent(component);
        }
        return (T)component;
    }    
    
    @Override
    public boolean containsComponent(Class<? extends UnitComponent> componentType) {
        assert created(): notCreatedInfo();
        return components.containsKey(componentType);
    }

    // The type key comes from c.getType(); the assertions reject a component not owned by the
    // manager or a second component of the same type. The manager is notified before the unit's
    // own listeners.
    @Override
    public void addComponent(UnitComponent c) {
        assert created(): notCreatedInfo();
        assert manager.isManaged(c);
        assert !components.containsValue(c);
        assert !components.containsKey(c.getType());
        components.put(c.getType(), c);
        if(log.isDebugEnabled())
            logAdded(c);
        manager.onComponentAdded(this, c);
        for (UnitComponentListener l : componentListeners) {
            l.unitComponentAdded(this, c);
        }
    }

    // Takes a pooled instance and adds it; the same assertions as addComponent apply.
    @Override
    public <T extends UnitComponent> T addComponent(Class<T> componentType) {
        assert created(): notCreatedInfo();
        UnitComponent c = createComponent(componentType);
        addComponent(c);
        return (T)c;
    }

    // A missing type gives null from getComponent, which removeComponent ignores.
    @Override
    public void removeComponent(Class<? extends UnitComponent> type) {
        removeComponent(getComponent(type));
    }

    // Order: unmap, tell the manager, log, tell listeners, then return the instance to the pool,
    // so listeners still see a valid component that must not be kept afterwards.
    @Override
    public void removeComponent(UnitComponent c) {
        if (c != null) {
            Class type = c.getType();
            assert c.equals(components.get(type));
            components.remove(type);
            manager.onComponentRemoved(this, c, true);
            if(log.isDebugEnabled())
                logRemoved(c);
            for (UnitComponentListener l : componentListeners) {
                l.unitComponentRemoved(this, c);
            }
            releaseData(c);
        }
    }

    // Returns pooled data to the manager; the caller must not use the instance after this.
    private void releaseData(UnitData d) {
        manager.poolPut(d);
    }

    private <T extends UnitData>T obtainData(Class<T> type) {
        return manager.poolGet(type);
    }

    // A controller queued for removal counts as gone; one queued for adding does not count yet.
    @Override
    public boolean containsController(UnitController controller) {
        return controllers.contains(controller) && !controllersToRemove.contains(controller);
    }

    // Scans from the newest controller; a match counts only if no controller queued for removal is
    // also assignable to cl.
    @Override
    public boolean containsController(Class<? extends UnitController> cl) {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (cl.isAssignableFrom(controllers.get(i).getClass())) {
                for (int j = 0; j < controllersToRemove.size(); j++) {
                    if (cl.isAssignableFrom(controllersToRemove.get(j).getClass())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    // The manager creates the controller, and the add is deferred like any other until the next
    // updateUnit.
    @Override
    public <T extends UnitController> T addController(Class<T> cl) {
        UnitController uc = manager.createController(cl);
        addController(uc);
        return (T)uc;
    }

    /**
     * Adds specified controller to this unit.
     */
    @Override
    public void addController(UnitController controller) {
        if(controllers.contains(controller) && !controllersToRemove.contains(controller))
            throw new RuntimeException("Controller '" + controller + "' already exists in '" + this + "'");
        controllersToAdd.add(controller);
        if(log.isDebugEnabled())
            logAdded(controller);
    }

    // Searches from the end so the most recently applied matching controller wins, and a match is
    // dropped if any controller of that type is queued for removal. Throws NullPointerException
    // rather than returning null.
    @Override
    public <T extends UnitController> T getController(Class<T> cl) {
        int i = controllers.size()-1;
        UnitController result = null;
        while (result == null && i >= 0) {
            UnitController uc = controllers.get(i--);
            if (cl.isAssignableFrom(uc.getClass())) {
                result = uc;
                for (int j = 0; j < controllersToRemove.size(); j++) {
                    if (cl.isAssignableFrom(controllersToRemove.get(j).getClass())) {
                        result = null;
                    }
                }
            }
        }
        if (result == null) {
            throw new NullPointerException("No controller of type " + cl);
        }
        return (T) result;
    }


    // Throws NullPointerException through getController if no controller of that type is active.
    @Override
    public void removeController(Class<? extends UnitController> cl) {
        removeController(getController(cl));
    }

    /**
     * Removes specified control from this unit.
     */
    @Override
    public void removeController(UnitController control) {
        assert controllers.contains(control);
        assert !controllersToRemove.contains(control);
        controllersToRemove.add(control);
        if(log.isDebugEnabled())
            logRemoved(control);
    }

    // Handlers for one message class run in the order they were added.
    @Override
    public <T extends UnitMessage> void addHandler(UnitMessageHandler<T> h) {
        handlerList(h).add(h);
        if(log.isDebugEnabled())
            logAdded(h);
    }

    // The handler instance comes from the manager, so units can share it.
    @Override
    public <T extends UnitMessageHandler<?>> void addHandler(Class<T> type) {
        addHandler((UnitMessageHandler) manager.getHandler(type));
    }

    // Creates the list for a message class on first use, sized 4; asserts the handler is not
    // already in it.
    private <T extends UnitMessage> List<UnitMessageHandler<T>> handlerList(UnitMessageHandler<T> h) {
        List list = handlers.get(h.getMessageType());
        assert list == null || !list.contains(h);
        if (list == null) {
            handlers.put(h.getMessageType(), list = new ArrayList<UnitMessageHandler<T>>(4));
        }
        return list;
    }

    private <T extends UnitMessage> List<UnitMessageHandler<T>> getHandlers(Class<T> type) {
        assert created(): notCreatedInfo();
        return handlers.get(type);
    }

    // The list is kept even when it becomes empty, which is why containsHandler also checks
    // isEmpty.
    @Override
    public <T extends UnitMessage> void removeHandler(UnitMessageHandler<T> h) {
        assert created(): notCreatedInfo();
        List list = handlers.get(h.getMessageType());
        assert list != null;
        assert list.contains(h);
        list.remove(h);
        if(log.isDebugEnabled())
            logRemoved(h);
    }

    @Override
    public boolean containsHandler(Class<? extends UnitMessage> messageClass) {
        assert created(): notCreatedInfo();
        List list = getHandlers(messageClass);
        return list != null && !list.isEmpty();
    }

    // Matches handler classes, not message classes, across every registered list.
    @Override
    public boolean containsHandlerOfType(Class<? extends UnitMessageHandler<?>> cl) {
        assert created(): notCreatedInfo();
        for (List list : handlers.values()) {
            for (Object hi : list) {
                if (cl.isAssignableFrom(hi.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns new instance of specified component type. Instance is obtained
     * from the manager's pool.
     */
    @Override
    public <T extends UnitComponent> T createComponent(Class<T> c) {
        assert created(): notCreatedInfo();
        return (T) obtainData(c);
    }

    /**
     * Returns new instance of specified message type. Instance is obtained
     * from the manager's pool.
     */
    @Override
    public <T extends UnitMessage> T createMessage(Class<T> c) {
        assert created(): notCreatedInfo();
        return (T) obtainData(c);
    }

    /**
     * Delivers message specified directly.
     */
    @Override
    public void sendMessage(UnitMessage message) {
        assert created(): notCreatedInfo();
        assert added: "Cannot send message to unit that is being added: " + this;
        assert manager.isManaged(message);
        if(log.isDebugEnabled())
            log.debug("sendMessage '" + message + "' to " + toShortString());
        ((AbstractUnitData) message).locks++;
        deliverMessage(message);
    }

    // Order: the manager's dispatch, then message listeners, then handlers for the exact message
    // class. The handler loop rereads size, so a handler added during delivery is called too.
    // Example: a handler that reposts the message raises locks from 1 to 2; after the loop it
    // drops to 1, so it is not released until the queued delivery ends.
    private void deliverMessage(UnitMessage message) {
        assert created(): notCreatedInfo();
        assert checkState(message);
        manager.dispatchMessage(this, message);
        for (int i = 0, messageListenersSize = this.messageListeners.size(); i < messageListenersSize; i++) {
            this.messageListeners.get(i).unitMessageArrived(this, message);
        }
        List list = handlers.get(message.getClass());
        if (list != null) {
            int l = list.size();
            if (l > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ((UnitMessageHandler) list.get(i)).handleUnitMessage(this, message);
                }
                if (--((AbstractUnitData) message).locks == 0) {
                    releaseData(message);
                }
                assert ((AbstractUnitData) message).locks >= 0;
                return;
            }
        }
        // Reached when no handler list exists or it is empty; the manager and message listeners
        // have already been called by then.
        throw new IllegalArgumentException("No handlers installed to handle message '" + message + "' for " + this);
    }

    // Returns true so it can sit inside an assert and be skipped when assertions are off.
    private boolean checkState(UnitData m) {
        m.assertState(this);
        return true;
    }

    @Override
    public <T extends UnitMessage> void sendMessage(Class<T> type) {
        assert created(): notCreatedInfo();
        sendMessage(createMessage(type));
    }

    /**
     * Schedules delivery of specified message to this unit on next update
     * phase, see updateUnit(float).
     */
    @Override
    public void postMessage(UnitMessage m) {
        assert created(): notCreatedInfo();
        assert !LangHelper.isEmpty(handlers.get(m.getClass()));
        assert manager.isManaged(m);
        if(log.isDebugEnabled())
            log.debug("postMessage '" + m + "' to " + toShortString());
        ((AbstractUnitData) m).locks++;
        messages.add(m);
    }

    @Override
    public <T extends UnitMessage> T postMessage(Class<T> type) {
        assert created(): notCreatedInfo();
        UnitMessage msg = createMessage(type);
        assert msg != null;
        postMessage(msg);
        return (T) msg;
    }

    @Override
    public <T extends UnitMessage> boolean containsMessage(Class<T> messageType) {
        return findMessage(messageType) != null;
    }

    // Scans the pending queue from newest to oldest and matches subclasses too, unlike handler
    // lookup.
    @Override
    public <T extends UnitMessage> T findMessage(Class<T> cl) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (cl.isAssignableFrom(messages.get(i).getClass())) {
                return (T) messages.get(i);
            }
        } 
        return null;
    }

    @Override
    public final String toString() {
        return XmlStringBuilder.toString(this);
    }

    @Override
    public void xmlAttrs(XmlStringBuilder xml) {
        xml.attr("id", id);
    }

    // Component values, controllers, pending messages and handler lists, each nested under its own
    // element.
    @Override
    public void xmlContent(XmlStringBuilder xml) {
        xml.elements(components.values(), "components");
        xml.elements(controllers, "controllers");
        xml.elements(messages, "messages");
        xml.elements(handlers.values(), "handlers");
    }

    // Duplicate listeners are rejected only by assertion.
    @Override
    public void addComponentListener(UnitComponentListener l) {
        assert created(): notCreatedInfo();
        assert !componentListeners.contains(l);
        componentListeners.add(l);
    }

    @Override
    public void removeComponentListener(UnitComponentListener l) {
        assert created(): notCreatedInfo();
        assert componentListeners.contains(l);
        componentListeners.remove(l);
    }

    @Override
    public boolean containsMessageListener(UnitMessageListener l) {
        return messageListeners.contains(l);
    }

    @Override
    public void addMessageListener(UnitMessageListener l) {
        assert created(): notCreatedInfo();
        assert !messageListeners.contains(l);
        messageListeners.add(l);
    }

    @Override
    public void removeMessageListener(UnitMessageListener l) {
        assert created(): notCreatedInfo();
        assert messageListeners.contains(l);
        messageListeners.remove(l);
    }

    // Type-specific listeners are called before listeners for all events. The event then always
    // goes back to the pool, with no lock count, so listeners must not keep it.
    @Override
    public void fireEvent(UnitEvent e) {
        assert created(): notCreatedInfo();
        assert added;
        assert manager.isManaged(e);
        List<UnitEventListener> list = eventListenerManager.getListeners(e);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).unitEvent(this, e);
            }
        }
        list = eventListenerManager.getListeners();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).unitEvent(this, e);
            }
        }
        releaseData(e);
    }
    
    // Takes a pooled event and fires it, so it is released right after the listeners return.
    @Override
    public void fireEvent(Class<? extends UnitEvent> type) {
        assert created(): notCreatedInfo();
        UnitEvent uv = obtainData(type);
        fireEvent(uv);
    }
    
    @Override
    public <T extends UnitEvent> T createEvent(Class<T> type) {
        assert created(): notCreatedInfo();
        UnitEvent uv = obtainData(type);
        return (T) uv;
    }    

    @Override
    public boolean containsEventListener(UnitEventListener l) {
        return eventListenerManager.containsListener(l);
    }

    @Override
    public void addEventListener(UnitEventListener l, Class<? extends UnitEvent>... eventTypes) {
        assert created(): notCreatedInfo();
        eventListenerManager.addListener(l, eventTypes);
    }

    @Override
    public void addEventListener(UnitEventListener l) {
        assert created(): notCreatedInfo();
        eventListenerManager.addListener(l);
    }

    @Override
    public void removeEventListener(UnitEventListener l) {
        assert created(): notCreatedInfo();
        eventListenerManager.removeListener(l);
    }

    // Unlike the other listener methods, this one does not assert the created state.
    @Override
    public void removeEventListener(UnitEventListener l, Class<? extends UnitEvent>... eventTypes) {
        eventListenerManager.removeListener(l, eventTypes);
    }


    // Example: after setTimeMod(0.5), an update with dt 0.02 passes 0.01 to controllers; the next
    // update without a new setTimeMod resets the modifier to 1. Removals are applied before
    // additions, so a controller removed and re-added in one frame ends up active.
    void updateUnit(float dt) {
        assert created(): notCreatedInfo();
        if (timeChanged) {
            dt *= timeModifier;
        } else {
            timeModifier = 1;
        }
        
        while (!controllersToRemove.isEmpty()) {
            controllers.remove(controllersToRemove.remove(0));
        }
        while (!controllersToAdd.isEmpty()) {
            controllers.add(controllersToAdd.remove(0));
        }
        // A handler can remove this unit, which clears created; delivery stops then, leaving the
        // rest of the queue to resetState.
        while (!messages.isEmpty()) {
            deliverMessage(messages.remove(0));
            if (!created()) {
                return;
            }
        }
        // Controllers removed during this loop are skipped for the rest of the frame; controllers
        // added now wait in controllersToAdd until the next update.
        for (int i = 0; i < controllers.size(); i++) {
            UnitController control = controllers.get(i);
            if (!controllersToRemove.contains(control)) {
                control.update(this, dt);
                if (!created()) {
                    return;
                }
            }
        }
        // Not reached on an early return, so the modifier then also applies to the next update.
        timeChanged = false;
    }

    @Override
    public float getTime() {
        return manager.getTime();
    }

    // Returns components and queued messages to the pool and empties every collection. Queued
    // messages get their locks forced to 0 so they are released even though delivery never
    // happened. It does not touch created, added or the time fields, which onRemoved resets.
    void resetState() {
        eventListenerManager.clear();
        
        if (!components.isEmpty()) { 
            for (UnitComponent c : components.values()) {
                releaseData(c);
            }
            components.clear();
        }
        
        controllersToRemove.clear();
        controllersToAdd.clear();
        controllers.clear();
        
        handlers.clear();
        
        if (!messages.isEmpty()) {
            for (UnitMessage m : messages) {
                ((AbstractUnitData)m).locks = 0;
                releaseData(m);
            }        
            messages.clear();
        }
        
        componentListeners.clear();
        messageListeners.clear();
        ref = -1;
    }

    // Removal is done by the manager; the unit must be added.
    @Override
    public void remove() {
        assert created(): notCreatedInfo();
        assert added;
        manager.removeUnit(this);
    }

    // Assertion message that reports when and from where the unit was last removed.
    String notCreatedInfo() {
        return "Not created, removed on " + removeTime + ", stack=" + removeStackTrace + "\r\n--------------------------------------------";
    }

    public boolean created() {
        return created;
    }

    @Override
    public Collection<UnitComponent> getComponents() {
        assert created(): notCreatedInfo();
        return components.values();
    }

    @Override
    public float getTimeCreated() {
        return timeCreated;
    }

    // The modifier only lasts for the next updateUnit, which clears timeChanged.
    @Override
    public void setTimeMod(float mod) {
        timeModifier = mod;
        timeChanged = true;
    }

    @Override
    public float getTimeMod() {
        return timeModifier;
    }

    @Override
    public Task schedule(Runnable r, float time) {
        assert created(): notCreatedInfo();
        return manager.scheduleRunnable(r, time, this);
    }

    // Converts a delay into the absolute time the manager expects: with getTime() 10 and dt 2.5
    // the task runs at 12.5.
    @Override
    public Task scheduleAfter(Runnable r, float dt) {
        assert created(): notCreatedInfo();
        return manager.scheduleRunnable(r, getTime() + dt, this);
    }

    @Override
    public <P> Task schedule(Callable.CP<P> r, P p, float time) {
        assert created(): notCreatedInfo();
        return manager.scheduleCallable(r, p, time, this);
    }

    @Override
    public <P> Task scheduleAfter(Callable.CP<P> r, P p, float dt) {
        assert created(): notCreatedInfo();
        return manager.scheduleCallable(r, p, getTime() + dt, this);
    }

    @Override
    public void cancelTask(Task t) {
        assert created(): notCreatedInfo();
        manager.cancelTask(t);
    }

    @Override
    public int getFrame() {
        assert created(): notCreatedInfo();
        return manager.getFrame();
    }

    @Override
    public float getDt() {
        assert created(): notCreatedInfo();
        return manager.getDt();
    }

    @Override
    public int random(int n) {
        assert created(): notCreatedInfo();
        return manager.random(n);
    }

    @Override
    public float random(float max) {
        assert created(): notCreatedInfo();
        return manager.random(max);
    }
    
    @Override
    public float random() {
        assert created(): notCreatedInfo();
        return manager.random();
    }
    
    @Override
    public float random(float min, float max) {
        assert created(): notCreatedInfo();
        return manager.random(min, max);
    }    

    // The message is taken from the pool now and handed to the manager with the delay.
    @Override
    public <T extends UnitMessage> void scheduleMessage(Class<T> c, float delay) {
        assert created(): notCreatedInfo();
        manager.scheduleMessageTask(this, createMessage(c), delay);
    }

    @Override
    public <T extends UnitMessage> void scheduleMessage(T data, float delay) {
        assert created(): notCreatedInfo();
        manager.scheduleMessageTask(this, data, delay);
    }
    
    // Passing null for the event class limits the match to messages of type cl.
    @Override
    public <T extends UnitMessage> int removeScheduledMessages(Class<T> cl) {
        assert created(): notCreatedInfo();
        return manager.removeMatchingTasks(this, cl, null);
    }

    @Override
    public <T extends UnitEvent> void scheduleEvent(Class<T> c, float delay) {
        assert created(): notCreatedInfo();
        manager.scheduleEventTask(this, createEvent(c), delay);
    }

    @Override
    public <T extends UnitEvent> void scheduleEvent(T data, float delay) {
        assert created(): notCreatedInfo();
        manager.scheduleEventTask(this, data, delay);
    }
   
    // Passing null for the message class limits the match to events of type cl.
    @Override
    public <T extends UnitEvent> int removeScheduledEvents(Class<T> cl) {
        assert created(): notCreatedInfo();
        return manager.removeMatchingTasks(this, null, cl);
    }
    
    // Same call as removeNotificationEvents: matches scheduled NotificationEvents that carry this
    // id.
    @Override
    public int removeScheduledNotificationEvents(Object id) {
        assert created(): notCreatedInfo();
        return manager.removeMatchingTasks(this, null, NotificationEvent.class, id);
    }    
    
    // The id is stored on a pooled NotificationEvent, which can later be cancelled by the same id.
    @Override
    public void scheduleNotificationEvent(Object id, float delay) {
        assert created(): notCreatedInfo();
        NotificationEvent ne = createEvent(NotificationEvent.class);
        ne.id = id;
        scheduleEvent(ne, delay);
    }    
    
    @Override
    public int removeNotificationEvents(Object id) {
        assert created(): notCreatedInfo();
        return manager.removeMatchingTasks(this, null, NotificationEvent.class, id);
    }
    
    // Fires at once, and the event goes back to the pool after the listeners run.
    @Override
    public void fireNotificationEvent(Object id) {
        assert created(): notCreatedInfo();
        NotificationEvent ne = createEvent(NotificationEvent.class);
        ne.id = id;
        fireEvent(ne);
    }

    // Only sets removeScheduled; no method of this class removes the unit because of it.
    @Override
    public void scheduleRemove() {
        assert created(): notCreatedInfo();
        removeScheduled = true;
    }

    // Passes this unit as the callable's argument.
    @Override
    public Task schedule(Callable.CP<Unit> r, float time) {
        assert created(): notCreatedInfo();
        return schedule(r, this, time);
    }

    @Override
    public Task scheduleAfter(Callable.CP<Unit> r, float dt) {
        assert created(): notCreatedInfo();
        return scheduleAfter(r, this, dt);
    }

    @Override
    public boolean isScheduled(Callable.CP<Unit> r) {
        assert created(): notCreatedInfo();
        return manager.isScheduled(r, this);
    }

    @Override
    public int getRef() {
        return ref;
    }

    @Override
    public Unit getUnit(int ref) {
        assert created(): notCreatedInfo();
        return manager.getUnit(ref);
    }

    @Override
    public Unit findUnit(int ref) {
        assert created(): notCreatedInfo();
        return manager.findUnit(ref);
    }

    // Identifier used with the manager's getUnit and findUnit; -1 marks a void unit, set by
    // resetState and onRemoved.
    int ref = -1;

    @Override
    public boolean isVoid() {
        return ref == -1;
    }

    // Puts lifecycle flags and times back to their initial values and drops all remove listeners,
    // so a reused instance starts clean.
    void onRemoved() {
        ref = -1;
        timeChanged = false;
        timeModifier = 1;
        timeCreated = -1;
        created = false;
        timeAdded = -1;
        added = false;
        removeScheduled = false;
        removeListeners.removeAll();
    }
    
    // Reports the added flag, not created.
    @Override
    public boolean managed() {
        return added;
    }    
    
    // Printed by notCreatedInfo; -1 until a removal time is recorded.
    float removeTime = -1;
    
    @Override
    public Registry<RemoveListener> removeListeners() {
        return removeListeners;
    }
}
