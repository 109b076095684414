/*
 * Event carrying an id object that is compared by identity; reset clears the id, and assertState
 * requires it to be set when assertions are enabled.
 */
package lorvario.common.gdx.unit.event;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.impl.AbstractUnitEvent;

public class NotificationEvent extends AbstractUnitEvent
{
	public Object id;

	@Override
	public void reset()
	{
		super.reset();
		id = null;
	}

	@Override
	public void assertState(Unit unit)
	{
		super.assertState(unit);
		// notification event id must be set
		assert id != null;
	}
}
