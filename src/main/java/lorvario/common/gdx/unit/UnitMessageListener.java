/*
 * Callback receiving the unit and each message that arrives at it.
 */
package lorvario.common.gdx.unit;

public interface UnitMessageListener
{
	void unitMessageArrived(Unit unit, UnitMessage message);
}
