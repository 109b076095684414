/*
 * Keeps a pooled set of units, builds them from optional definitions and initializers, and runs a
 * time-ordered task queue. Units come from unitPool and join a registry whose hooks stamp, notify
 * and clean up each unit as it is added or removed. Each update advances the clock, runs and
 * recycles due tasks, removes units flagged for removal, and updates the rest. Tasks, manager
 * events and unit data are taken from and returned to the pool manager. Per-component unit lists
 * are built on first request and then kept current by the component add and remove callbacks.
 */
package lorvario.common.gdx.unit.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lorvario.common.gdx.unit.Task;
import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;
import lorvario.common.gdx.unit.UnitComponentListener;
import lorvario.common.gdx.unit.UnitController;
import lorvario.common.gdx.unit.UnitData;
import lorvario.common.gdx.unit.UnitDef;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitEventListener;
import lorvario.common.gdx.unit.UnitInitializer;
import lorvario.common.gdx.unit.UnitManager;
import lorvario.common.gdx.unit.UnitManagerEvent;
import lorvario.common.gdx.unit.UnitManagerEventListener;
import lorvario.common.gdx.unit.UnitManagerListener;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.common.gdx.unit.UnitMessageHandler;
import lorvario.common.gdx.unit.UnitMessageListener;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.bean.impl.GenericBean;
import lorvario.util.lang.pool.Pool;
import lorvario.util.lang.pool.PoolManager;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryImpl;
import lorvario.util.log.Log;
import lorvario.util.log.LogFactory;

public class UnitManagerImpl extends GenericBean implements UnitManager {

	/**
	 * Builds controllers by class for createController; it must be set before a controller is
	 * requested by type.
	 */
	public Callable.CRP<UnitController, Class<? extends UnitController>> controllerFactory;

	/**
	 * Builds message handlers by class for getHandler.
	 */
	public Callable.CRP<UnitMessageHandler<?>, Class<? extends UnitMessageHandler<?>>> handlerFactory;

	transient Log log = LogFactory.getLog(getClass());

	/**
	 * Source of UnitImpl instances for createUnit; init links it to the unit registry.
	 */
	@Autowired
	public Pool<UnitImpl> unitPool;

	Registry<UnitImpl> units = new RegistryImpl<UnitImpl>();

	/**
	 * A component type gets an entry only after getUnits(type) has been called once; from then on
	 * onComponentAdded and onComponentRemoved keep that list in sync.
	 */
	Map<Class<? extends UnitComponent>, List<Unit>> componentUnitsMap = new HashMap<Class<? extends UnitComponent>, List<Unit>>();

	/**
	 * Simulation clock: the sum of all deltas passed to update. Task times are absolute values on
	 * this clock.
	 */
	float time;

	int frame;

	float dt;

	/**
	 * Next ref to hand out. It wraps to 0, so refs are not unique over a long run.
	 */
	int refCounter;

	/**
	 * Set only while applyUpdate runs; update, clear and clearUnits assert it is false, so they
	 * must not be called from inside an update.
	 */
	boolean updating;

	Registry<UnitManagerEventListener> eventListeners = new RegistryImpl<UnitManagerEventListener>();

	List<UnitComponentListener> componentListeners = new ArrayList<UnitComponentListener>();

	List<UnitMessageListener> messageListeners = new ArrayList<UnitMessageListener>();

	Registry<UnitManagerListener> listeners = new RegistryImpl<UnitManagerListener>();

	/**
	 * Kept sorted by ascending time by insertTask, with equal times in insertion order, so
	 * applyUpdate only needs to look at the head.
	 */
	LinkedList<TaskImpl> tasks = new LinkedList<TaskImpl>();

	public Random random = new Random();

	public PoolManager pool;

	Registry<UnitInitializer> initializers = new RegistryImpl<UnitInitializer>();

	public Callable.CRP<UnitDef, String> getUnitDefFactory() {
		return unitDefFactory;
	}

	public void setUnitDefFactory(Callable.CRP<UnitDef, String> unitDefFactory) {
		this.unitDefFactory = unitDefFactory;
	}

	Callable.CRP<UnitDef, String> unitDefFactory;

	@Override
	public void init() {
		// Registry hooks run in this order: beforeAdd stamps the unit, afterAdd notifies
		// listeners, beforeRemove notifies remove listeners, and afterRemove cleans the unit up.
		units.addListener(new Registry.Listener.Adapter<UnitImpl>() {

			@Override
			public void afterAdd(Registry<UnitImpl> registry, UnitImpl unit) {
				notifyAdded(registry, unit);
			}

			@Override
			public void afterRemove(Registry<UnitImpl> registry, UnitImpl unit) {
				cleanupRemoved(registry, unit);
			}

			@Override
			public void beforeAdd(Registry<UnitImpl> registry, UnitImpl unit) {
				stampAdded(registry, unit);
			}

			@Override
			public void beforeRemove(Registry<UnitImpl> registry, UnitImpl unit) {
				notifyRemoving(registry, unit);
			}

			public void stampAdded(Registry<UnitImpl> registry, UnitImpl unit) {
				unit.timeAdded = getTime();
				unit.added = true;
			}

			public void notifyAdded(Registry<UnitImpl> registry, final UnitImpl unit) {
				// A changed ref is taken to mean an earlier listener caused the unit to be
				// removed, so the remaining listeners are skipped.
				int ref = unit.getRef();
				for (UnitManagerListener l : listeners) {
					if (unit.getRef() != ref) {
						continue;
					}
					l.unitManagerUnitAdded(UnitManagerImpl.this, unit);
				}
			}

			public void notifyRemoving(Registry<UnitImpl> registry,
					final UnitImpl unit) {
				// Inside an assert, so the removal time and stack trace are recorded only when
				// assertions are enabled. markUnitRemoved returns true, so this assert never
				// fails.
				assert markUnitRemoved(unit);
				for (Unit.RemoveListener l : unit.removeListeners) {
					l.onRemove(unit);
				}
				for (UnitManagerListener l : listeners) {
					l.unitManagerUnitRemoved(UnitManagerImpl.this, unit);
				}
			}

			public void cleanupRemoved(Registry<UnitImpl> registry, UnitImpl unit) {
				cleanupUnit(unit);
			}

			private void cleanupUnit(UnitImpl unit) {
				for (UnitComponent c : unit.components.values()) {
					// Passing false updates the per-component lists without calling component
					// listeners.
					onComponentRemoved(unit, c, false);
				}
				//mark related tasks as aborted
				for (TaskImpl task : tasks) {
					// Tasks are flagged rather than removed because the list is being iterated.
					// applyUpdate skips flagged tasks when they fall due and still recycles them.
					if (task.unit == unit || task.callableParam == unit) {
						task.aborted = true;
					}
				}
				unit.resetState();
				unit.onRemoved();
			}
		});
		Pool.RegistryAdapter.create(units, unitPool);

	}

	@Override
	public void destroy() {
		clear();
	}

	@Override
	public void update(float delta) {
		applyUpdate(delta, null);
	}

	@Override
	public void update(List<Unit> updateUnits, float delta) {
		applyUpdate(delta, updateUnits);
	}

	/**
	 * The clock is advanced before tasks run, so a task scheduled for exactly the new time runs in
	 * this frame. For example, time 1.0 with delta 0.5 runs every task whose time is at most 1.5.
	 */
	void applyUpdate(float delta, List<Unit> updateUnits) {
		assert !updating;
		updating = true;

		final float time = this.time;

		dt = delta;
		this.time = time + delta;

		// The queue is sorted, so the first task that is not yet due ends the loop.
		while (!tasks.isEmpty()) {
			TaskImpl task = tasks.getFirst();
			if (task.time <= this.time) {
				tasks.removeFirst();
				if (!task.aborted) {
					runTask(task);
				}
				// Every due task is reset and pooled, whether or not it was aborted.
				task.reset();
				poolPut(task);
			} else {
				break;
			}
		}

		for (UnitImpl unit : units) {
			// Units flagged for removal are taken out of the registry here instead of being
			// updated.
			if (unit.removeScheduled) {
				units.remove(unit);
			} else {
				unit.updateUnit(delta);
			}
		}

		frame++;

		updating = false;

		// Runs only when assertions are enabled.
		assert checkConsistency();

	}

	/**
	 * One task may carry several payloads; they run in the order runnable, callable, message,
	 * event. The message and event are cleared after delivery. Message and event tasks need a
	 * non-null unit.
	 */
	private <P> void runTask(TaskImpl<P> task) {
		assert task.unit == null || units.contains(task.unit);

		if (task.runnable != null) {
			task.runnable.run();
		}
		if (task.callable != null) {
			task.callable.call(task.callableParam);
		}
		if (task.message != null) {
			task.unit.sendMessage(task.message);
			task.message = null;
		}
		if (task.event != null) {
			task.unit.fireEvent(task.event);
			task.event = null;
		}
	}

	@Override
	public Unit createUnit(String id, Callable.CP<Unit> ... initializers) {
		// The unit is not yet in the registry; addUnit must be called for it to be updated or
		// found.
		UnitImpl unit = unitPool.get();
		unit.removeTime = 0;
		unit.removeStackTrace = null;
		unit.id = id;
		// For example, if refCounter is MAX_VALUE-1, this unit gets MAX_VALUE-1 and the counter
		// resets to 0, so MAX_VALUE itself is never assigned.
		unit.ref = refCounter++;
		if(refCounter == Integer.MAX_VALUE) {
			refCounter = 0;
		}
		unit.manager = this;
		unit.timeCreated = getTime();
		unit.created = true;
		// Definitions are optional. When one is found, its id is overwritten with the requested id
		// before it is applied.
		UnitDef def = unitDefFactory == null ? null : unitDefFactory.call(id);
		if (def != null) {
			def.id = id;
			applyUnitDef(unit, id, def);
		}
		// Order: definition first, then registered initializers (which may receive a null def),
		// then the initializers passed to this call.
		for (UnitInitializer i : this.initializers) {
			i.initializeUnit(unit, def);
		}
		// Null when called through createUnit(id).
		if (initializers != null) {
			for (Callable.CP<Unit> i : initializers) {
				i.call(unit);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Created unit: " + unit.toShortString());
		}
		return unit;
	}

	@Override
	public Unit createUnit(String id) {
		return createUnit(id, (Callable.CP<Unit>[])null);
	}

	/**
	 * Returns null when an add listener removed the unit during the add, which is detected by a
	 * change in its ref.
	 */
	@Override
	public Unit addUnit(Unit u) {
		UnitImpl unit = (UnitImpl) u;
		//hold reference
		int ref = u.getRef();
		units.add(unit);
		//if removed
		if(u.getRef()!=ref) {
			return null;
		}
		return u;
	}

	@Override
	public Unit addUnit(String id, Callable.CP<Unit> ... initializers) {
		return addUnit(createUnit(id, initializers));
	}
	
	@Override
	public Unit addUnit(String id) {
		return addUnit(id, (Callable.CP<Unit>[]) null);
	}

	/**
	 * Applies components, controllers, handlers, event listeners and message listeners in that
	 * order, skipping any list the definition leaves null.
	 */
	private void applyUnitDef(UnitImpl unit, String id, UnitDef def) {
		List<Class<? extends UnitComponent>> types = def.componentTypes;
		if (types != null) {
			for (int i = 0, k = types.size(); i < k; i++) {
				unit.addComponent(types.get(i));
			}
		}
		List<UnitController> controllers = def.controllers;
		if (controllers != null) {
			for (int i = 0, k = controllers.size(); i < k; i++) {
				UnitController controller = controllers.get(i);
				unit.addController(controller);
			}
		}

		List handlers = def.handlers;
		if (handlers != null) {
			for (int i = 0, k = handlers.size(); i < k; i++) {
				UnitMessageHandler<?> handler = (UnitMessageHandler<?>) handlers
						.get(i);
				unit.addHandler(handler);
			}
		}

		// Raw map from each event listener to the array of event classes it should receive.
		Map mapping = def.eventListeners;
		if (mapping != null) {
			for (Object evl : mapping.keySet()) {
				unit.addEventListener((UnitEventListener) evl, (Class[]) mapping
						.get(evl));
			}
		}

		List<UnitMessageListener> messageHandlers = def.messageListeners;
		if (messageHandlers != null) {
			for (int i = 0, k = messageHandlers.size(); i < k; i++) {
				UnitMessageListener messageHandler = messageHandlers.get(i);
				unit.addMessageListener(messageHandler);
			}
		}

	}

	@Override
	public void removeUnit(Unit u) {
		UnitImpl unit = (UnitImpl) u;
		units.remove(unit);
	}

	/**
	 * Records when and from where the unit was removed. It returns true so it can be called inside
	 * an assert.
	 */
	private boolean markUnitRemoved(UnitImpl unit) {
		unit.removeTime = getTime();
		unit.removeStackTrace = StringHelper.getStackTrace();
		return true;
	}

	/**
	 * Asks each AbstractUnitComponent to check its own state, and checks that every live,
	 * non-aborted task refers to a unit that is still registered.
	 */
	private boolean checkConsistency() {
		for (UnitImpl unit : units) {
			for (UnitComponent c : unit.components.values()) {
				if (c instanceof AbstractUnitComponent) {
					AbstractUnitComponent ac = (AbstractUnitComponent) c;
					ac.assertState(unit);
				}
			}
		}
		for (TaskImpl task : tasks) {
			assert task.aborted || task.unit == null || units().contains(task.unit);
		}
		return true;
	}
	
	@Override
	public Iterable<? extends Unit> getUnits() {
		return units;
	}

	@Override
	public List<Unit> getUnits(Class<? extends UnitComponent> type) {
		// The first call scans all units and caches the result. Later calls return the same live
		// list, so callers see future changes, and modifying the list would corrupt the cache.
		List<Unit> list = componentUnitsMap.get(type);
		if (list == null) {
			componentUnitsMap.put(type, list = new ArrayList<Unit>());
			for (UnitImpl u : units) {
				if (u.containsComponent(type)) {
					list.add(u);
				}
			}
		}
		return list;
	}

	@Override
	public Unit getUnit(int ref) {
		// Unlike findUnit, a missing ref throws instead of returning null.
		Unit unit = findUnit(ref);
		if (unit == null) {
			throw new NullPointerException("Unit not found by ref " + ref);
		}
		return unit;
	}

	@Override
	public Unit findUnit(int ref) {
		// Linear scan. On a match, the registry iteration is terminated before the loop is left
		// early.
		for (UnitImpl u : units) {
			if (u.getRef() == ref) {
				units.terminateIterator();
				return u;
			}
		}
		return null;
	}

	@Override
	public boolean containsUnit(int ref) {
		return findUnit(ref) != null;
	}


	@Override
	public void addListener(UnitManagerListener l) {
		assert !listeners.contains(l);
		listeners.add(l);
	}

	@Override
	public void removeListener(UnitManagerListener l) {
		assert listeners.contains(l);
		listeners.remove(l);
	}

	@Override
	public boolean containsListener(UnitManagerListener l) {
		return listeners.contains(l);
	}

	@SuppressWarnings("unchecked")
	<T extends UnitController> T createController(Class<T> type) {
		return (T) controllerFactory.call(type);
	}

	@SuppressWarnings("unchecked")
	public <T extends UnitMessageHandler<?>> T getHandler(Class<T> type) {
		return (T) handlerFactory.call(type);
	}

	@Override
	public float getTime() {
		return time;
	}

	void onComponentAdded(final UnitImpl unit, final UnitComponent c) {
		// Only lists that already exist are updated; uncached types are built on demand by
		// getUnits.
		List<Unit> list = componentUnitsMap.get(c.getType());
		if (list != null) {
			assert !list.contains(unit);
			list.add(unit);
		}
		for (int i = 0, k = componentListeners.size(); i < k; i++) {
			UnitComponentListener l = componentListeners.get(i);
			l.unitComponentAdded(unit, c);
		}
	}

	void onComponentRemoved(final UnitImpl unit, final UnitComponent c,
			boolean notify) {
		List<Unit> list = componentUnitsMap.get(c.getType());
		if (list != null) {
			list.remove(unit);
		}
		if (notify) {
			for (int i = 0, k = componentListeners.size(); i < k; i++) {
				UnitComponentListener l = componentListeners.get(i);
				l.unitComponentRemoved(unit, c);
			}
		}
	}

	@Override
	public void addEventListener(UnitManagerEventListener l) {
		eventListeners.add(l);
	}

	@Override
	public void removeEventListener(UnitManagerEventListener l) {
		eventListeners.remove(l);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends UnitManagerEvent> T createEvent(Class<T> type) {
		// Events come from the shared pool and go back to it in fireEvent.
		return (T) pool.get(type);
	}

	@Override
	public <T extends UnitManagerEvent> void fireEvent(Class<T> type) {
		fireEvent(createEvent(type));
	}

	@Override
	public void fireEvent(UnitManagerEvent event) {
		for (UnitManagerEventListener l : eventListeners) {
			l.unitManagerEvent(this, event);
		}
		// After the last listener returns, the event is reset and returned to the pool, so
		// listeners must not keep a reference to it.
		event.reset();
		pool.put(event);
	}

	@Override
	public void clear() {
		assert !updating;
		
		// Units are removed before the listeners are cleared, so removal listeners still hear
		// about every unit.
		clearUnits();
		
		listeners.removeAll();
		eventListeners.removeAll();
		messageListeners.clear();
		componentListeners.clear();
		initializers.removeAll();
		tasks.clear();
		
	}

	@Override
	public void clearUnits() {
		assert !updating;
		units.removeAll();
	}

	@Override
	public void poolPut(UnitData o) {
		assert o instanceof AbstractUnitData;
		AbstractUnitData d = (AbstractUnitData)o;
		// Data must be unlocked before it is returned to the pool.
		assert d.locks == 0;
		d.reset();
		pool.put(d);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends UnitData> T poolGet(Class<T> type) {
		return (T) pool.get(type);
	}

	@Override
	public boolean containsUnit(Unit unit) {
		return units.contains((UnitImpl)unit);
	}

	@Override
	public void addComponentListener(UnitComponentListener l) {
		assert !componentListeners.contains(l);
		componentListeners.add(l);
	}

	@Override
	public void removeComponentListener(UnitComponentListener l) {
		assert componentListeners.contains(l);
		componentListeners.remove(l);
	}

	@Override
	public void addMessageListener(UnitMessageListener l) {
		assert !messageListeners.contains(l);
		messageListeners.add(l);
	}

	@Override
	public void removeMessageListener(UnitMessageListener l) {
		assert messageListeners.contains(l);
		messageListeners.remove(l);

	}

	void dispatchMessage(UnitImpl unit, UnitMessage message) {
		for (UnitMessageListener l : messageListeners) {
			l.unitMessageArrived(unit, message);
		}
	}

	Task scheduleRunnable(Runnable runnable, float time, UnitImpl unit) {
		// The time is absolute and may not be earlier than the current clock.
		assert time >= this.time;
		TaskImpl task = poolGet(TaskImpl.class);
		task.runnable = runnable;
		task.time = time;
		task.unit = unit;
		return insertTask(task);
	}

	<P> Task scheduleCallable(Callable.CP<P> callable, P callableParam,
			float time, UnitImpl unit) {
		assert time >= this.time;

		TaskImpl task = poolGet(TaskImpl.class);
		task.callable = callable;
		task.callableParam = callableParam;
		task.time = time;
		task.unit = unit;
		return insertTask(task);
	}

	/**
	 * Matches by identity on both the callable and the parameter.
	 */
	public <P> boolean isScheduled(Callable.CP<P> callable, P callableParam) {
		for (int i = tasks.size() - 1; i >= 0; i--) {
			TaskImpl t = tasks.get(i);
			if (callable == t.callable && callableParam == t.callableParam) {
				return true;
			}
		}
		return false;
	}

	private Task insertTask(TaskImpl task) {
		task.manager = this;
		assert task.time >= time;
		if (!tasks.isEmpty()) {
			boolean inserted = false;
			int t = 0;
			// Inserts before the first task with a later time. For times [1,2,2,3] and a new task
			// at 2, the loop stops at 3 with t=4, then inserts at index 3, after the existing 2s.
			for (TaskImpl i : tasks) {
				t++;
				if (i.time > task.time) {
					tasks.add(--t, task);
					inserted = true;
					break;
				}
			}
			if (!inserted) {
				tasks.add(task);
			}

		} else {
			tasks.add(task);
		}
		return task;
	}

	@Override
	public Task schedule(Runnable runnable, float time) {
		return scheduleRunnable(runnable, time, null);
	}

	@Override
	public Task scheduleAfter(Runnable runnable, float dt) {
		// The delay is relative to the current clock.
		return scheduleRunnable(runnable, this.time + dt, null);
	}

	@Override
	public <P> Task schedule(Callable.CP<P> callable, P callableParam,
			float time) {
		return scheduleCallable(callable, callableParam, time, null);
	}

	@Override
	public <P> Task scheduleAfter(Callable.CP<P> callable, P callableParam,
			float dt) {
		return scheduleCallable(callable, callableParam, this.time + dt, null);
	}

	@Override
	public void cancelTask(Task t) {
		// The task must still be queued; once removed, it is reset and pooled immediately.
		assert tasks.contains(t);
		tasks.remove(t);
		TaskImpl task = (TaskImpl) t;
		task.reset();
		poolPut(task);
	}

	@Override
	public boolean containsTask(Task task) {
		return tasks.contains(task);
	}

	@Override
	public void clearTasks() {
		while (!tasks.isEmpty()) {
			TaskImpl task = tasks.removeFirst();
			task.reset();
			poolPut(task);
		}
	}

	@Override
	public int getFrame() {
		return frame;
	}

	@Override
	public float getDt() {
		return dt;
	}

	@Override
	public int random(int range) {
		return random.nextInt(range);
	}

	@Override
	public float random(float range) {
		return random.nextFloat() * range;
	}

	@Override
	public float random() {
		return random.nextFloat();
	}

	@Override
	public long randomLong() {
		return random.nextLong();
	}

	@Override
	public float random(float start, float end) {
		// Works with the bounds in either order. For example, start=5 and end=2 gives random(3)+2,
		// a value in [2,5).
		return start < end ? random(end - start) + start : random(start - end)
				+ end;
	}

	@Override
	public void setRandomSeed(long seed) {
		this.random.setSeed(seed);
	}

	<T extends UnitMessage> void scheduleMessageTask(UnitImpl unit, final T m,
			float delay) {
		TaskImpl task = poolGet(TaskImpl.class);
		task.message = m;
		// No check that the delay is non-negative; a negative delay makes the task due on the next
		// update.
		task.time = this.time + delay;
		task.unit = unit;
		insertTask(task);
	}

	<T extends UnitEvent> void scheduleEventTask(UnitImpl unit,
			final T e, float delay) {
		TaskImpl task = poolGet(TaskImpl.class);
		task.event = e;
		task.time = this.time + delay;
		task.unit = unit;
		insertTask(task);
	}

	/**
	 * Removes the queued tasks that match all of the given criteria
	 * @param unit nullable
	 * @param messageType nullable
	 * @param eventType nullable
	 * @return number of removed tasks
	 */
	<M extends UnitMessage, E extends UnitEvent> int removeMatchingTasks(
			UnitImpl unit, Class<M> messageType, Class<E> eventType,
			Object notificationEvent) {
		int result = 0;
		// Iterates backwards so that removing by index does not shift tasks that have not been
		// checked yet. A null criterion matches every task.
		for (int i = tasks.size() - 1; i >= 0; i--) {
			TaskImpl e = tasks.get(i);
			
			boolean remove = true;
			
			if (unit != null) {
				remove &= e.unit == unit;
			}

			if (messageType != null) {
				remove &= e.message != null && e.message.is(messageType);
			}

			if (eventType != null) {
				remove &= e.event != null && e.event.is(eventType);
			}
			
			// The notification filter only narrows tasks that carry an event; tasks without one
			// are not filtered by it.
			if (remove && notificationEvent != null && e.event != null) {
				remove &= e.event.isNotificationEvent(notificationEvent);
			}

			if (remove) {
				tasks.remove(i);
				// Returns the task to the pool directly, without the lock assertion that poolPut
				// makes.
				recycleTask(e);
				result++;
			}
		}
		return result;
	}
	
	<M extends UnitMessage, E extends UnitEvent> int removeMatchingTasks(
			UnitImpl unit, Class<M> messageType, Class<E> eventType) {
		
		return removeMatchingTasks(unit, messageType, eventType, null);		
	}

	private void recycleTask(TaskImpl e) {
		e.reset();
		pool.put(e);
	}

	boolean isManaged(Object object) {
		return pool.managed(object);
	}

	@Override
	public void removeUnits(String type) {
		for (UnitImpl unit : units) {
			// Compares each unit's id with the given type string and removes every unit that
			// matches.
			if (unit.getId().equals(type)) {
				removeUnit(unit);
			}
		}
	}

	@Override
	public Registry<UnitInitializer> initializers() {
		return initializers;
	}

	@Override
	public Registry<UnitManagerListener> listeners() {
		return listeners;
	}

	@Override
	public Registry<UnitManagerEventListener> eventListeners() {
		return eventListeners;
	}

	@Override
	public Registry<Unit> units() {
		// Raw cast that exposes the UnitImpl registry as a Registry of Unit.
		return (Registry)units;
	}

}
