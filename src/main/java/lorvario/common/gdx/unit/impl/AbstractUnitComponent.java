/*
 * Component base whose type key is its runtime class, so each concrete subclass keys itself.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.UnitComponent;

public abstract class AbstractUnitComponent extends AbstractUnitData implements UnitComponent
{
	@Override
	public Class<? extends UnitComponent> getType()
	{
		return (Class<? extends UnitComponent>) getClass();
	}
}
