/*
 * Base event whose copy only asserts that the source has this event's class, and whose
 * notification test matches NotificationEvent ids by identity, not by equals.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.event.NotificationEvent;

public abstract class AbstractUnitEvent extends AbstractUnitData implements UnitEvent
{
	@Override
	public void copy(UnitEvent from)
	{
		assert from.is(getClass());
	}

	@Override
	public boolean isNotificationEvent(Object id)
	{
		return is(NotificationEvent.class) && cast(NotificationEvent.class).id == id;
	}
}
