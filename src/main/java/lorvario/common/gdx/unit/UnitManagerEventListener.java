/*
 * Callback receiving a UnitManager and the manager-level event fired on it.
 */
package lorvario.common.gdx.unit;

public interface UnitManagerEventListener
{
	void unitManagerEvent(UnitManager manager, UnitManagerEvent event);
}
