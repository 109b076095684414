/*
 * Unit data for events, matchable against a notification id and copyable from another event.
 */
package lorvario.common.gdx.unit;

public interface UnitEvent extends UnitData
{
	boolean isNotificationEvent(Object id);

	void copy(UnitEvent from);
}
