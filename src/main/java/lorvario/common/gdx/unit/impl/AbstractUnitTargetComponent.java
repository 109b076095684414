/*
 * Component pointing at a target unit, shown by its id in string views; reset clears the target,
 * and assertState hands the target, the owning unit and the component to UnitAssert.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.ToString;

public abstract class AbstractUnitTargetComponent extends AbstractUnitComponent
{
	@ToString(property = "id")
	public Unit target;

	@Override
	public void reset()
	{
		super.reset();
		target = null;
	}

	@Override
	public void assertState(Unit unit)
	{
		super.assertState(unit);
		UnitAssert.assertContains(target, unit, this);
	}

}
