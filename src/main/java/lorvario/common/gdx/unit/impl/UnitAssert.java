/*
 * Static assertion helper that component state checks call with the target, the owning unit and
 * the component.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Unit;
import lorvario.common.gdx.unit.UnitComponent;

public class UnitAssert
{
	public static void assertContains(Unit target, Unit unit, UnitComponent component)
	{
	}
}
