/*
 * Message carrying a target unit, shown by that unit's id in string views.
 */
package lorvario.common.gdx.unit.impl;

import lorvario.common.gdx.unit.Unit;
import lorvario.util.lang.ToString;

public abstract class AbstractUnitTargetMessage extends AbstractUnitMessage
{
	@ToString(property = "id")
	public Unit target;
}
