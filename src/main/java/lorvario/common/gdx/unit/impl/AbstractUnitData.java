/*
 * Default unit data: reset and assertState do nothing, and the type tests check the given class
 * against the runtime class, so cast(UnitEvent.class) on a NotificationEvent returns it while
 * cast(UnitMessage.class) returns null.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitData;
import lorvario.context.impl.annotations.Bean;
import lorvario.util.lang.ReflectionXmlStringViewAdapter;

@Bean(singleton = false)
public class AbstractUnitData extends ReflectionXmlStringViewAdapter implements UnitData
{
	@Override
	public void reset()
	{
	}

	int locks;

	@Override
	public void assertState(Unit unit)
	{
	}

	@Override
	public <T extends UnitData> T cast(Class<T> type)
	{
		return type.isAssignableFrom(getClass()) ? (T) this : null;
	}

	@Override
	public boolean is(Class<? extends UnitData> type)
	{
		return type.isAssignableFrom(getClass());
	}
}
