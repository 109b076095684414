package lorvario.common.gdx.unit;

import java.util.List;

import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.Registry;

/**
 * Owns units, scheduled tasks, listeners and a random source whose seed is set by setRandomSeed.
 */
public interface UnitManager
{
	float getTime();

	int getFrame();

	void clear();

	float getDt();

	/**
	 * Drives one frame; the List overload below is deprecated.
	 */
	void update(float dt);

	Iterable<? extends Unit> getUnits();

	Unit getUnit(int ref);

	Unit findUnit(int ref);

	/**
	 * Returns list of units that have component of specified type
	 * 
	 * @param componentType component type
	 * @return list of units
	 */
	List<Unit> getUnits(Class<? extends UnitComponent> componentType);

	Unit addUnit(Unit unit);

	Unit addUnit(String defId);

	/**
	 * Each initializer is a callable that receives the new unit; the varargs may be empty.
	 */
	Unit addUnit(String defId, Callable.CP<Unit>... initializers);

	Unit createUnit(String defId);

	Unit createUnit(String defId, Callable.CP<Unit>... initializers);

	void removeUnit(Unit unit);

	void removeUnits(String defId);

	/**
	 * Removes all units
	 */
	void clearUnits();

	/**
	 * UnitManagerListener hears unit additions and removals; UnitManagerEventListener, added
	 * below, hears fired UnitManagerEvents.
	 */
	void addListener(UnitManagerListener listener);

	void removeListener(UnitManagerListener listener);

	<T extends UnitManagerEvent> T createEvent(Class<T> type);

	void fireEvent(UnitManagerEvent e);

	<T extends UnitManagerEvent> void fireEvent(Class<T> e);

	void addEventListener(UnitManagerEventListener ls);

	void removeEventListener(UnitManagerEventListener ls);

	void addComponentListener(UnitComponentListener ls);

	void removeComponentListener(UnitComponentListener ls);

	void addMessageListener(UnitMessageListener ls);

	void removeMessageListener(UnitMessageListener ls);

	Task schedule(Runnable runnable, float delay);

	<P> Task schedule(Callable.CP<P> callable, P param, float delay);

	Task scheduleAfter(Runnable runnable, float delay);

	<P> Task scheduleAfter(Callable.CP<P> callable, P param, float delay);

	/**
	 * Accepts a Task from schedule or scheduleAfter; containsTask reports whether the manager
	 * currently holds it.
	 */
	void cancelTask(Task task);

	void clearTasks();

	boolean containsTask(Task task);

	void setRandomSeed(long seed);

	/**
	 * Returns random int value
	 * 
	 * @param max max bounds
	 * @return random int value
	 */
	int random(int max);

	float random();
	
	float random(float min, float max);

	float random(float max);

	/**
	 * @param data recycle to unit data pool
	 */
	@Deprecated void poolPut(UnitData data);

	/**
	 * @return recycled unit data
	 */
	@Deprecated <T extends UnitData> T poolGet(Class<T> dataType);

	/**
	 * Registry of the manager's units; containsUnit answers membership by ref or by instance.
	 */
	Registry<Unit> units();

	Registry<UnitManagerListener> listeners();

	Registry<UnitManagerEventListener> eventListeners();

	Registry<UnitInitializer> initializers();

	long randomLong();

	boolean containsListener(UnitManagerListener listener);

	/**
	 * Returns 'true' if this unit manager contains unit with specified ref
	 * 
	 * @param ref unit reference
	 * @return true if ref is contained
	 */
	boolean containsUnit(int ref);

	/**
	 * Returns 'true' if this unit manager contains specified unit
	 * 
	 * @param unit unit
	 * @return true if unit is contained
	 */
	boolean containsUnit(Unit unit);

	/**
	 * @param units list to be updated with units in this manager
	 * @param dt delta time
	 */
	@Deprecated void update(List<Unit> units, float dt);
}
