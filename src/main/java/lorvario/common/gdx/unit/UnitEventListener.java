/*
 * Callback receiving the unit and each event dispatched to it.
 */
package lorvario.common.gdx.unit;

public interface UnitEventListener
{
	void unitEvent(Unit unit, UnitEvent event);
}
