/*
 * Callback pair notified with the unit and component on addition and on removal.
 */
package lorvario.common.gdx.unit;

public interface UnitComponentListener
{
	void unitComponentAdded(Unit unit, UnitComponent component);

	void unitComponentRemoved(Unit unit, UnitComponent component);
}
