/*
 * Record of scheduled work holding its time plus a runnable, a callable with its parameter, an
 * event or a message; reset clears it for reuse and hands any attached message or event back to
 * the manager's pool.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Task;
import lorvario.common.gdx.unit.UnitData;
import lorvario.common.gdx.unit.UnitEvent;
import lorvario.common.gdx.unit.UnitMessage;
import lorvario.util.lang.Callable;

public class TaskImpl<P> extends AbstractUnitData implements Task
{
	public boolean aborted = false;

	public Callable.CP<P> callable;

	public P callableParam;

	public UnitEvent event;

	UnitManagerImpl manager;

	public UnitMessage message;

	public Runnable runnable;

	public float time;

	public UnitImpl unit;

	@Override
	public void reset()
	{
		super.reset();
		time = 0;

		runnable = null;
		unit = null;
		aborted = false;

		callable = null;
		callableParam = null;

		// The message is reset before it goes to the pool, so pooled messages come back without
		// old field values.
		if (message != null)
		{
			message.reset();
			recycleData(message);
			message = null;
		}

		if (event != null)
		{
			recycleData(event);
			event = null;
		}

		// Cleared last because recycleData reads manager; a non-null message or event with no
		// manager set would fail in that call.
		manager = null;
	}

	private void recycleData(UnitData data)
	{
		manager.poolPut(data);
	}

	@Override
	public float getTime()
	{
		return time;
	}
}
